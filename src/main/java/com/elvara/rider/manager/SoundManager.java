/*
 * Loads the new_order sound into a one-stream SoundPool the first time getInstance() runs and
 * plays it on each playSound() call. It reads MyApplication.application, so that must be set
 * before the first call.
 */
package com.elvara.rider.manager;

import android.media.SoundPool;

import com.elvara.rider.R;
import com.elvara.rider.app.MyApplication;

/**
 * Plays the new-order sound, loaded once at app start.
 */
public class SoundManager {
    private static SoundManager instance;
    private final SoundPool soundPool;
    private final int soundId;

    private SoundManager() {
        // One stream: a new play stops the sound still playing.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        // Loading is asynchronous; a play before it finishes makes no sound.
        soundId = soundPool.load(MyApplication.application, R.raw.new_order, 1);
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void playSound() {
        // Full volume on both channels, played once at normal speed.
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }
}
