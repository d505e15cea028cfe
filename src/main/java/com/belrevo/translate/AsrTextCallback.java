/*
 * Handles a speech-recognition reply. An "ed" value of "-1" shows the "e" message as an error and
 * stops; otherwise the recognized "a" text is posted to the UI thread for display and also passed
 * on to translation.
 */
package com.belrevo.translate;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONException;
import org.json.JSONObject;

class AsrTextCallback  implements AsrBlock {
	final Study study;

    AsrTextCallback(Study study) {
        this.study = study;
    }
    
   	public void checkedException(String result){
	   	study.showError(result);
   	}
   	
    
   	public void checkedSuccess(JSONObject response){
		
        try{
            // If "ed" is missing, the JSONException is only printed and the reply is still treated
            // as a success below.
            if(response.getString("ed").equals("-1")) {
            	study.showError(response.getString("e"));
			   
             return;
            }
            
        } catch (JSONException e) {
	    	e.printStackTrace();
	    }
            
        try {
        	study.runOnUiThread(new AsrTextUpdater(this, response));
            study.translate(response.getString("a"));
        } catch (JSONException e) {
    		e.printStackTrace();
        }
    }
}
