/*
 * Passes the error string and the Speak activity to AppState.showProgress; SpeakResultCallback
 * posts it with runOnUiThread.
 */
package com.belrevo.translate;

class SpeakErrorRunnable implements Runnable { private final String msg; final SpeakResultCallback outer; SpeakErrorRunnable(final SpeakResultCallback speakResultCallback,final String str) { outer =speakResultCallback; msg = str; } @Override public void run() { AppState.getInstance().showProgress(outer.outer, msg); } }
