package com.belrevo.translate;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONObject;

/**
 * Runs in the background on every resume: reconnects the stored device. connect itself skips the
 * unset uuid "0" and a device that is already connected or connecting.
 */
class ConnectCallback implements AsrBlock {
	final Speak outer;

	ConnectCallback(Speak speak) {
		outer = speak;
	}

	@Override
	public void loading() {
		BleScanner.getInstance().connect(outer.prefs.readFile("uuid"));
	}

	@Override
	public void checkedException(String str) {
	}

	@Override
	public void checkedSuccess(JSONObject reply) {
	}
}
