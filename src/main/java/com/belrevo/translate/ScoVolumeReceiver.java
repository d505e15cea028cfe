package com.belrevo.translate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Once SCO is connected, turns SCO routing on and unregisters itself. Any other state waits
 * one second and calls startBluetoothSco again.
 */
class ScoVolumeReceiver extends BroadcastReceiver { ScoVolumeReceiver(final Speak speak) { super(); outer = speak; } final Speak outer; public void onReceive(Context context, Intent intent) { if (AudioManager.SCO_AUDIO_STATE_CONNECTED == intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) { Speak.audioManager.setBluetoothScoOn(true); outer.unregisterReceiver(this); return; } try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); } Speak.audioManager.startBluetoothSco(); } }
