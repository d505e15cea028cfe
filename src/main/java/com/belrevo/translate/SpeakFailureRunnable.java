/*
 * Shows the "e" string of a failed reply (one whose "ed" is "-1") through AppState.showProgress; a
 * missing "e" is only printed.
 */
package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class SpeakFailureRunnable implements Runnable { private final JSONObject json; final SpeakResultCallback outer; SpeakFailureRunnable(SpeakResultCallback speakResultCallback,JSONObject reply) { outer =speakResultCallback; json =reply; } @Override public void run() { try { AppState.getInstance().showProgress(outer.outer, json.getString("e")); } catch (JSONException e) { e.printStackTrace(); } } }
