/*
 * Finishes the LgViewx reached through the close task's listener.
 */
package com.belrevo.translate;

class XHlgFinishTask implements Runnable {
	final XHlgCloseTask task;

	XHlgFinishTask(XHlgCloseTask t) {
		task = t;
	}

	@Override
	public void run() {
		task.listener.view.finish();
	}
}
