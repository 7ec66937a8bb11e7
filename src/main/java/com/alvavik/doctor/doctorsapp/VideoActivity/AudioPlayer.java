package com.alvavik.doctor.doctorsapp.VideoActivity;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

/**
 * Rings the phone's ringtone, looping, while an incoming call waits. One shared instance, so a
 * second ringing screen cannot start a second ringtone; playing while ringing and stopping while
 * silent do nothing.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    private static AudioPlayer instance;
    private MediaPlayer mPlayer;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null)
            instance = new AudioPlayer();
        return instance;
    }

    public synchronized void playRingtone(Context context) {
        if (mPlayer != null) {
            return;
        }
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mPlayer.setDataSource(context, ringtone);
            mPlayer.setLooping(true);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // No ringtone set or not playable: the screen still shows, silently.
            Log.e(TAG, "playRingtone: " + e);
        }
    }

    public synchronized void stopRingtone() {
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            // never started
        }
        mPlayer.release();
        mPlayer = null;
    }
}
