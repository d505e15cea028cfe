/*
 * UI-thread step posted by StatusCallback: shows the setup and status views and sets shape_hx on
 * repeatButton.
 */
package com.belrevo.translate;

import android.view.View;

/**
 * Reconnects to the prefs uuid only when it is not "0" and outer.uuid is not already connected;
 * invalidate forces a redraw after the background change.
 */
class ConnectedRunnable implements Runnable { final StatusCallback outer; ConnectedRunnable(StatusCallback statusCallback) {  outer =statusCallback; } public void run() { outer.outer.setupButton.setVisibility(View.VISIBLE); if (!(outer.outer.prefs.readFile("uuid").equals("0") || BleScanner.getInstance().isDeviceConnected(outer.outer.uuid))) { BleScanner.getInstance().connect(outer.outer.prefs.readFile("uuid")); } outer.outer.statusText.setVisibility(View.VISIBLE); outer.outer.repeatButton.setBackgroundResource(R.drawable.shape_hx); outer.outer.repeatButton.invalidate(); } }
