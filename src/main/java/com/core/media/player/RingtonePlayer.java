package com.core.media.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Rings for an incoming call: plays the phone's default ringtone in a loop until {@link #stop()}.
 * One ringtone at a time; a second {@link #play(Context)} first stops the one playing.
 */
public final class RingtonePlayer {
    private static MediaPlayer player;

    private RingtonePlayer() {
    }

    public static synchronized void play(Context context) {
        stop();
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        if (uri == null) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mediaPlayer.setDataSource(context.getApplicationContext(), uri);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
        } catch (Exception e) {
            // No ringtone to play (or no audio): the call screen shows without sound.
            mediaPlayer.release();
        }
    }

    public static synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
