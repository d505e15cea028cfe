/*
 * Waits 600 ms on a Handler of the calling thread's looper, then HlgFinishTask closes the screen.
 */
package com.belrevo.translate;

import android.os.Handler;

class HlgCloseTask implements Runnable {
	final HlgItemClickListener listener;

	HlgCloseTask(HlgItemClickListener l) {
		listener = l;
	}

	@Override
	public void run() {
		new Handler().postDelayed(new HlgFinishTask(this), 600);
	}
}
