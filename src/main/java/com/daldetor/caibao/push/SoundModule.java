/*
 * Plays named sounds one after another from a queue of names. addSoundToPlay appends names and
 * calls _play when idle; _play takes the head, reuses a cached player from playerPool or builds
 * one through prepare, and play starts it. Completion or failure removes the head and calls _play
 * again, so the chain runs until the queue empties and _isPlaying becomes false.
 */
package com.daldetor.caibao.push;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.daldetor.caibao.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundModule {

    private static SoundModule mIns = null;
    private final Context context;

    private SoundModule() {
        context = MyApp.getInstance();
    }

    /**
     * Lazily creates the single instance on first call, taking the Context from MyApp at that
     * moment.
     */
    public static SoundModule ins() {
        if (mIns == null)
            mIns = new SoundModule();
        return mIns;
    }

    private void prepare(String name) {
        MediaPlayer mediaPlayer = createMediaPlayer(name);
        // A null player means the name matched neither a raw resource nor an existing file, so the
        // name is dropped from the queue.
        if (mediaPlayer == null)
            playFailed();
        else {
            playerPool.put(name, mediaPlayer);
            play(name);
        }
    }

    // Looks the name up as a raw resource first, then as a file path.
    private MediaPlayer createMediaPlayer(String resName) {
        MediaPlayer mediaPlayer = null;
        int resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
        if (resId != 0)
            mediaPlayer = MediaPlayer.create(context, resId);
        else {
            File file = new File(resName);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                mediaPlayer = MediaPlayer.create(context, uri);
            }
        }
        return mediaPlayer;
    }

    private void playFailed() {
        // Index 0 is the sound just attempted, since _play only works on the queue head.
        _soundToPlay.remove(0);
        _play();
    }

    private void playSucc() {
        _soundToPlay.remove(0);
        _play();
    }

    private void play(String name) {
        MediaPlayer mediaPlayer = playerPool.get(name);
        if (mediaPlayer == null) {
            playFailed();
            return;
        }
        if (!mediaPlayer.isPlaying()) {

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Looping players do not advance the queue from here.
                    if (!mp.isLooping()) {
                        playSucc();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The failed player is released and evicted so a later request for this name
                    // builds a fresh one.
                    playerPool.remove(name);
                    mp.release();
                    playFailed();
                    return true;
                }
            });

            mediaPlayer.start();
        }
    }

    Map<String, MediaPlayer> playerPool = new HashMap<>();
    List<String> _soundToPlay = new ArrayList<>();
    boolean _isPlaying = false;

    public void addSoundToPlay(String sound) {
        // For example "a,b" queues a then b behind anything already waiting.
        String[] soundName = sound.split(",");
        for (String name : soundName) {
            _soundToPlay.add(name);
        }
        // While playing, the completion chain will reach the new names, so _play is only started
        // when idle.
        if (!_isPlaying)
            _play();
    }

    private void _play() {
        if (_soundToPlay.size() == 0) {
            _isPlaying = false;
            return;
        }
        _isPlaying = true;
        String name = _soundToPlay.get(0);
        MediaPlayer mediaPlayer = playerPool.get(name);

        if (mediaPlayer != null) {
            play(name);
        } else {
            prepare(name);
        }
    }
}
