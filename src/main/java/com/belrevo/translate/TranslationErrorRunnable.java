/*
 * TranslationCallback.checkedException posts this to the UI thread, where it shows the error text
 * as an AppState prompt over Speak.
 */
package com.belrevo.translate;

class TranslationErrorRunnable implements Runnable { private final String msg; final TranslationCallback outer; TranslationErrorRunnable(final TranslationCallback translationCallback,final String str) { outer =translationCallback; msg = str; } @Override public void run() { AppState.getInstance().showProgress(outer.outer, msg); } }
