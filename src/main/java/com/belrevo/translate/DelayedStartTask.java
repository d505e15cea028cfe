/*
 * Starts listening with mode 1, then posts DelayedStartRunnable for the UI updates.
 */
package com.belrevo.translate;

class DelayedStartTask implements Runnable { final Speak outer; DelayedStartTask(final Speak speak) { outer = speak; } @Override public void run() { outer.startListening(1); outer.runOnUiThread(new DelayedStartRunnable(this)); } }
