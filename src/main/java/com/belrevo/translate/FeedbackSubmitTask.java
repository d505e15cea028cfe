/*
 * Runs off the UI thread and builds the request body from the three Fback input fields as they
 * read at that moment. Every outcome comes back to the UI thread as a posted task.
 */
package com.belrevo.translate;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts the feedback text, phone and email to the app's server. Its answer goes to
 * FeedbackResultTask; no answer shows NetworkDelayTask.
 */
class FeedbackSubmitTask implements Runnable {
	final Fback context;

	FeedbackSubmitTask(Fback fback) {
		context = fback;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			JSONObject body = new JSONObject();
			body.put("text", context.feedbackInput.getText().toString());
			body.put("phone", context.phoneInput.getText().toString());
			body.put("email", context.emailInput.getText().toString());
			HttpPost httpPost = new HttpPost(AppState.endpoint(LtInstance.serverUrl + "feedback"));
			StringEntity entity = new StringEntity(body.toString(), "UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			// Only a 200 answer is parsed. Any other status, and any exception (a body that is not
			// JSON included), ends at the delay message instead.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
				context.runOnUiThread(new FeedbackResultTask(this, json));
				// The return skips the delay message, but finally still runs first.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so each run's client is released whether it succeeded or failed.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only on a non-200 status or after a caught exception.
		context.runOnUiThread(new NetworkDelayTask(this));
	}
}
