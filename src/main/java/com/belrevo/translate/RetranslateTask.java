/*
 * Passes the text it was built with to Speak.sendTranslation, on whatever thread runs it.
 */
package com.belrevo.translate;

class RetranslateTask implements Runnable { private final String text; final Speak outer; RetranslateTask(final Speak speak,final String str) { super(); outer =speak; text = str; } @Override public void run() { outer.sendTranslation(text); } }
