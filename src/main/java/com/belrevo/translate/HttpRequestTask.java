package com.belrevo.translate;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the version list (rows with "version" and "url"). When the newest listed version is newer
 * than the installed one, its address goes to Set.updateUrl and SetHandler 11 starts the download;
 * otherwise the yixbb prompt shows. No answer shows the network-delay message.
 */
class HttpRequestTask implements Runnable {
	final Set context;
	private final HttpGet request;

	HttpRequestTask(Set set, HttpGet httpGet) {
		context = set;
		request = httpGet;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			JSONArray versions = new JSONArray(EntityUtils.toString(response.getEntity()));
			String newest = context.getVersionName(context);
			String url = null;
			for (int i = 0; i < versions.length(); i++) {
				JSONObject row = versions.getJSONObject(i);
				if (isNewer(row.getString("version"), newest)) {
					newest = row.getString("version");
					url = row.getString("url");
				}
			}
			if (url == null) {
				context.runOnUiThread(new ShowMessageTask(this));
			} else {
				context.updateUrl = url;
				context.handler.sendEmptyMessage(11);
			}
		} catch (Exception e) {
			e.printStackTrace();
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppState.getInstance().showProgress(context, "网络延时");
				}
			});
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	// Compares dotted numbers part by part, so "1.10" is newer than "1.9"; a missing part is 0.
	static boolean isNewer(String listed, String current) {
		String[] a = listed.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
