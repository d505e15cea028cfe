/*
 * Uses the same retry logic as ScoRetryReceiver. A connected SCO state enables SCO routing and
 * unregisters this receiver. Any other or missing state (-1) sleeps one second, then restarts SCO
 * and keeps listening.
 */
package com.belrevo.translate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class ScoStateReceiver extends BroadcastReceiver {
    final Study study;

    ScoStateReceiver(Study study) {
        this.study = study;
    }
    
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
            Study.audioManager.setBluetoothScoOn(true);
            study.unregisterReceiver(this);
        } else {
            try {
                // This sleep blocks the broadcast-delivering thread for one second on each retry.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Study.audioManager.startBluetoothSco();
        }
    }
    }
