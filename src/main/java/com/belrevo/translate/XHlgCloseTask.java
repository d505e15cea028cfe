/*
 * After a pick on LgViewx, waits 600 ms on a Handler of the calling thread's looper, then
 * XHlgFinishTask closes the screen.
 */
package com.belrevo.translate;

import android.os.Handler;

class XHlgCloseTask implements Runnable {
	final XHlgItemClickListener listener;

	XHlgCloseTask(XHlgItemClickListener l) {
		listener = l;
	}

	@Override
	public void run() {
		new Handler().postDelayed(new XHlgFinishTask(this), 600);
	}
}
