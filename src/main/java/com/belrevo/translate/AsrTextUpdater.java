package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class AsrTextUpdater implements Runnable {
	final AsrTextCallback cbt;

    AsrTextUpdater(AsrTextCallback cbt, JSONObject response) {
        this.cbt = cbt;
        this.response = response;
    }
    
private final JSONObject response;


public void run() {
	try {
		cbt.study.sourceText.setText(response.getString("a"));
	} catch (JSONException e) {
		e.printStackTrace();
	}	      	 
}
}
