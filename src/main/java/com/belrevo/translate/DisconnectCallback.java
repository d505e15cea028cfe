package com.belrevo.translate;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONObject;

/**
 * fetchConfig's answer. On success the fetched key (AppState.speechKey) is stored as "eee", so the
 * next start reads it; on failure the stored key stays and the message is shown.
 */
class DisconnectCallback implements AsrBlock {
	final Speak outer;

	DisconnectCallback(Speak speak) {
		outer = speak;
	}

	@Override
	public void checkedException(final String str) {
		outer.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppState.getInstance().showProgress(outer, str);
			}
		});
	}

	@Override
	public void checkedSuccess(JSONObject reply) {
		outer.prefs.writeFile("eee", AppState.getInstance().speechKey);
	}
}
