/*
 * Shows the setup button on the UI thread when a stored uuid other than "0" is not connected.
 */
package com.belrevo.translate;

class StatusRefreshTask implements Runnable { final Speak outer; StatusRefreshTask(Speak speak) { outer =speak; } public void run() { if (!(outer.prefs.readFile("uuid").equals("0") || BleScanner.getInstance().isDeviceConnected(outer.prefs.readFile("uuid")))) { outer.runOnUiThread(new ShowSetupRunnable(this)); } } }
