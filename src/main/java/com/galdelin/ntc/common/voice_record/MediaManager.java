/*
 * Holds one static MediaPlayer shared by all callers, so starting a clip stops whatever clip was
 * playing.
 */
package com.galdelin.ntc.common.voice_record;

import android.media.MediaPlayer;

/**
 * Plays one clip at a time.
 */
public class MediaManager {
    private static MediaPlayer mediaPlayer;

    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            stop();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // prepare is synchronous and blocks until the source is read. A failure is only
            // logged, leaving mediaPlayer set to the player that failed.
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (mediaPlayer != null) {
            // A released player can't be reused, so the field is cleared and playSound builds a
            // new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
