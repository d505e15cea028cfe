package com.belrevo.translate;

/**
 * Shows the request's exception text through AppState.showProgress.
 */
class AsrErrorRunnable implements Runnable { private final String msg; final AsrSpeakCallback outer; AsrErrorRunnable(final AsrSpeakCallback asrSpeakCallback,final java.lang.String str) { outer =asrSpeakCallback; msg = str; } @Override public void run() { AppState.getInstance().showProgress(outer.outer, msg); } }
