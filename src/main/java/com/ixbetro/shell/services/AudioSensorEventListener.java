/*
 * Switches audio routing on each proximity reading, using the activity's proximity sensor and
 * AudioManager.
 */
package com.ixbetro.shell.services;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

import com.ixbetro.shell.BaseActivity;
import com.ixbetro.shell.IxbetroHelper;

/**
 * 距离感应：播放语音时靠近耳朵用听筒，其余都用扬声器
 */
public class AudioSensorEventListener implements SensorEventListener {
    private final BaseActivity activity;

    public AudioSensorEventListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Near requires three things: a player exists, it is playing, and the reading is below the
        // sensor's maximum range. With a 5 cm range, a reading of 0 counts as near and 5 does not.
        boolean near = IxbetroHelper.speexPlayer != null && IxbetroHelper.speexPlayer.isPlaying()
                && event.values[0] < activity.mProximiny.getMaximumRange();
        AudioManager audioManager = activity.audioManager;
        // Near selects communication mode with the speakerphone off; every other case restores
        // normal mode with the speakerphone on.
        audioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(!near);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
