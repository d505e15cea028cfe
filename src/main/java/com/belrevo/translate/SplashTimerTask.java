/*
 * Runs on the Timer's thread and only posts what=1, so the handler does the activity work on its
 * own thread.
 */
package com.belrevo.translate;

import android.os.Message;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final MainActivity activity;

	SplashTimerTask(MainActivity a) {
		activity = a;
	}

	public void run() {
		Message message = new Message();
		message.what = 1;
		activity.handler.sendMessage(message);
	}
}
