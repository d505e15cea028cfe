/*
 * Shows the reply's "e" string through AppState.showProgress on the activity two levels out; a
 * missing "e" is only printed and nothing is shown.
 */
package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class ResultJsonRunnable implements Runnable { private final JSONObject json; final AsrResultTask resultRunnable; ResultJsonRunnable(final AsrResultTask asrResultTask, final JSONObject reply) { resultRunnable=asrResultTask; json = reply; } @Override public void run() { try { AppState.getInstance().showProgress(resultRunnable.outer.outer, json.getString("e")); } catch (JSONException e) { e.printStackTrace(); } } }
