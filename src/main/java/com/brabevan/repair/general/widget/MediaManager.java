package com.brabevan.repair.general.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one audio file at a time through a shared MediaPlayer.
 */
public class MediaManager {

    /** The shared player; callers may clear it when playback completes. */
    public static MediaPlayer mPlayer;

    /**
     * Plays the audio file at filePath from the start, replacing whatever was playing. The
     * listener is told when playback ends.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    return false;
                }
            });
        } else {
            mPlayer.reset();
        }
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
