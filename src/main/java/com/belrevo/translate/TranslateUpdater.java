package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class TranslateUpdater implements Runnable {
    final AsrTranslateCallback cbtr;

    TranslateUpdater(AsrTranslateCallback cbtr, JSONObject response) {
        this.cbtr = cbtr;
        this.response = response;
    }
    
    private final JSONObject response;
    
    public void run() {
    	try {
    		cbtr.study.targetText.setText(response.getString("a"));
    		cbtr.study.saveRecord(response.getString("f"),response.getString("a"));
    	} catch (JSONException e1) {
    		e1.printStackTrace();
    	}
    }
}
