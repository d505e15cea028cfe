/*
 * Receives speech results for Speak. Errors go to AsrResultRunnable on the UI thread. On success, an
 * "ed" of "-1" hands the whole result to ResultRunnable on the UI thread; any other value passes
 * field "a" to sendTranslation on the callback's own thread. A missing key is only printed.
 */
package com.belrevo.translate;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONException;
import org.json.JSONObject;

class AsrResultHandler implements AsrBlock {
    final Speak outer;

    AsrResultHandler(Speak speak) {
        super();
        outer = speak;
    }

    @Override
    public void checkedException(String errormsg) {
        outer.runOnUiThread(new AsrResultRunnable(this, errormsg));
    }

    @Override
    public void checkedSuccess(JSONObject result) {
        try {
            String ed =  result.getString("ed");
            if(ed.equals("-1")) {
                outer.runOnUiThread(new ResultRunnable(this, result));
            }else{
                outer.sendTranslation(result.getString("a"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
