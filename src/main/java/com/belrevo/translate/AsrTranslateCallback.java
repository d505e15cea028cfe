/*
 * Handles a translation reply. It logs the reply and shows "e" as an error when "ed" is "-1";
 * otherwise it posts the result to the UI thread and speaks the "a" text.
 */
package com.belrevo.translate;

import android.util.Log;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONException;
import org.json.JSONObject;

class AsrTranslateCallback  implements AsrBlock {
	final Study study;

    AsrTranslateCallback(Study study) {
        this.study = study;
    }
    
   	public void checkedException(String result){
	  study.showError(result);
   	}
   	
   	public void checkedSuccess(JSONObject response){
   		
   		Log.i("response", response.toString());
   		try{
            
            // As in the recognition callback, a missing "ed" only prints the exception and falls
            // through to the success path.
            if(response.getString("ed").equals("-1")) {
			  
            	study.showError(response.getString("e"));
            	
                return;
            }
            
        } catch (JSONException e) {
	    	e.printStackTrace();
	    }
        	
        study.runOnUiThread(new TranslateUpdater(this, response));
        
        try {
            // The voice setting read from the store depends on the mode: "h" reads the "xglg"
            // entry and any other mode reads "xhlg"; "ot" is passed through unchanged.
            study.speak(response.getString("a"),study.mode.equals("h")?study.store.readFile("xglg"):study.store.readFile("xhlg"),"ot");
       
        } catch (JSONException e) {
    		e.printStackTrace();
        }
   	}
   	
   
}
