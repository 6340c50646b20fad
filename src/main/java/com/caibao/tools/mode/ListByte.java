package com.caibao.tools.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The printer bytes of one print job, carried to BtService in an Intent.
 */
public class ListByte implements Serializable {
    private ArrayList<byte[]> dataByte;

    public ArrayList<byte[]> getDataByte() {
        return dataByte;
    }

    public void setDataByte(ArrayList<byte[]> dataByte) {
        this.dataByte = dataByte;
    }
}
