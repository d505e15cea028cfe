/*
 * Runnable posted to the UI thread that writes the "a" field of a recognition reply into the study
 * screen's source text view; a missing field is only logged.
 */
package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class AsrTextUpdater implements Runnable {
	final AsrTextCallback callback;

    AsrTextUpdater(AsrTextCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }
    
private final JSONObject response;


public void run() {
	try {
		callback.study.sourceText.setText(response.getString("a"));
	} catch (JSONException e) {
		e.printStackTrace();
	}	      	 
}
}
