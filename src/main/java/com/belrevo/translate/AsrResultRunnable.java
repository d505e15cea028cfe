/*
 * Holds a string and, when run, passes it with the handler's outer object to
 * AppState.showProgress.
 */
package com.belrevo.translate;

class AsrResultRunnable implements Runnable { private final String text; final AsrResultHandler outer; AsrResultRunnable(AsrResultHandler asrResultHandler, String str) { outer =asrResultHandler; text = str; } @Override public void run() { AppState.getInstance().showProgress(outer.outer, text); } }
