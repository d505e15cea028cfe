/*
 * Shows the result of a feedback submission in the owner's context: a success message when
 * return_code is the string "0", a network delay message otherwise, and only a stack trace when
 * return_code is absent.
 */
package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackResultTask implements Runnable {
	final FeedbackSubmitTask owner;
	private final JSONObject json;

	FeedbackResultTask(FeedbackSubmitTask o, JSONObject j) {
		owner = o;
		json = j;
	}

	@Override
	public void run() {

		try {
			if (json.getString("return_code").equals("0")) {

				AppState.getInstance().showProgress(owner.context,
						"您的意见提交成功，我们会尽快处理");
			} else {
				AppState.getInstance().showProgress(owner.context, "网络延时");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
