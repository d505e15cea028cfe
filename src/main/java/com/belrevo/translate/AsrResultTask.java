package com.belrevo.translate;

import org.json.JSONObject;

/**
 * Queued on the UI thread by ResultRunnable: shows the failed result's "e" text.
 */
class AsrResultTask implements Runnable {
	final AsrResultHandler outer;
	private final JSONObject result;

	AsrResultTask(ResultRunnable resultRunnable, JSONObject reply) {
		outer = resultRunnable.outer;
		result = reply;
	}

	@Override
	public void run() {
		new ResultJsonRunnable(this, result).run();
	}
}
