/*
 * Finishes the LgView reached through the close task's listener.
 */
package com.belrevo.translate;

class HlgFinishTask implements Runnable {
	final HlgCloseTask task;

	HlgFinishTask(HlgCloseTask t) {
		task = t;
	}

	@Override
	public void run() {
		task.listener.view.finish();
	}
}
