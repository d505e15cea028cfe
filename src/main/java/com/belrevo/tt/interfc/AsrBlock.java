package com.belrevo.tt.interfc;

import org.json.JSONObject;

/**
 * Answer of an LtInstance request: a reply object, or the text of what went wrong. loading is the
 * background work that LtInstance.loadBlock runs; most blocks have none.
 */
public interface AsrBlock {
	void checkedException(String result);

	void checkedSuccess(JSONObject response);

	default void loading() {
	}
}
