/*
 * UI-thread step after translation. It puts the "a" result into the target text view, then saves a
 * record of the "f" field with that result.
 */
package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class TranslateUpdater implements Runnable {
    final AsrTranslateCallback callback;

    TranslateUpdater(AsrTranslateCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }
    
    private final JSONObject response;
    
    public void run() {
    	try {
    		callback.study.targetText.setText(response.getString("a"));
    		// If "f" is missing, the target text is already set but no record is saved.
    		callback.study.saveRecord(response.getString("f"),response.getString("a"));
    	} catch (JSONException e1) {
    		e1.printStackTrace();
    	}
    }
}
