package com.daldetor.bluetoothprinter.print;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Builds the ESC/POS bytes of one receipt, in call order, for a 58 mm printer of 32 character cells
 * a line. Text goes out in GBK, where a Chinese character takes two bytes and fills two cells. An
 * align argument is 0 for left, 1 for centre and 2 for right.
 */
public class BPCommand {
    public static final int LINE_WIDTH = 32;
    private static final byte ESC = 0x1B, GS = 0x1D, LF = 0x0A;
    private static final Charset GBK = Charset.forName("GBK");

    private final ArrayList<byte[]> bytes = new ArrayList<>();

    public BPCommand() {
        bytes.add(new byte[]{ESC, '@'}); // resets the printer
    }

    /**
     * Prints text on its own line in bold, double width and height, aligned by align.
     */
    public void printTitle(String text, int align) {
        bytes.add(new byte[]{ESC, 'a', (byte) align, GS, '!', 0x11, ESC, 'E', 1});
        bytes.add(text.getBytes(GBK));
        bytes.add(new byte[]{LF, GS, '!', 0, ESC, 'E', 0});
    }

    /**
     * Prints text on its own line in the normal size, aligned by align.
     */
    public void printText(String text, int align) {
        bytes.add(new byte[]{ESC, 'a', (byte) align});
        bytes.add(text.getBytes(GBK));
        bytes.add(new byte[]{LF});
    }

    /**
     * Prints one row: cell i is padded with spaces to widths[i] cells and aligned by aligns[i]. A
     * missing cell prints as blank, a missing align as left; a cell wider than its column is not cut.
     */
    public void printColumnsText(String[] texts, int[] widths, int[] aligns) {
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < widths.length; i++) {
            String text = i < texts.length ? texts[i] : "";
            int align = i < aligns.length ? aligns[i] : 0;
            int pad = Math.max(widths[i] - text.getBytes(GBK).length, 0);
            int left = align == 2 ? pad : align == 1 ? pad / 2 : 0;
            row.append(spaces(left)).append(text).append(spaces(pad - left));
        }
        printText(row.toString(), 0);
    }

    /**
     * A full-width rule of '-'.
     */
    public void line() {
        printText(spaces(LINE_WIDTH).replace(' ', '-'), 0);
    }

    /**
     * A full-width heavy rule of '='.
     */
    public void lineB() {
        printText(spaces(LINE_WIDTH).replace(' ', '='), 0);
    }

    /**
     * Feeds n blank lines.
     */
    public void lineWrap(int n) {
        bytes.add(new byte[]{ESC, 'd', (byte) n});
    }

    public ArrayList<byte[]> getBytes() {
        return bytes;
    }

    private static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }
}
