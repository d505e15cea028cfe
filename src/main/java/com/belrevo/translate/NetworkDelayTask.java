/*
 * Shows the network delay message in the feedback owner's context.
 */
package com.belrevo.translate;

class NetworkDelayTask implements Runnable {
	final FeedbackSubmitTask owner;

	NetworkDelayTask(FeedbackSubmitTask o) {
		owner = o;
	}


	@Override
	public void run() {
		AppState.getInstance().showProgress(owner.context, "网络延时");
	}
}
