/*
 * Answer to a Study speech request: a reply whose "ed" is "-1" shows its "e" text. Otherwise "a"
 * becomes Study.pendingText and is played, through playSpeakerBase64 when target is "th" and
 * through playBase64 for any other target.
 */
package com.belrevo.translate;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONException;
import org.json.JSONObject;

class SpeakCallback implements AsrBlock {
    final Study study;
    private final String target;

    SpeakCallback(Study study, String target) {
        this.study = study;
        this.target = target;
    }
    
   	public void checkedException(String result){
	    study.showError(result);
   	}
   	   		
   	public void checkedSuccess(JSONObject response){
        // A missing "ed" only logs a trace and counts as success.
        try{

            if(response.getString("ed").equals("-1")) {
            	
            	study.showError(response.getString("e"));
			   
             return;
            }
            
        } catch (JSONException e) {
	    	e.printStackTrace();
	    }  
        
        try {
        	// If "a" is missing, pendingText keeps its old value and nothing plays.
        	study.pendingText = response.getString("a");
        	if(target.equals("th")) {
        		study.playSpeakerBase64(response.getString("a"));
        	}
        	else {
        		study.playBase64(response.getString("a"));
        	}
        } catch (JSONException e) {
    		e.printStackTrace();
        }
   	}
}
