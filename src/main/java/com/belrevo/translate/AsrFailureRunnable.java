package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the failed reply's "e" text. If that key is missing, nothing is shown and only a stack
 * trace is logged.
 */
class AsrFailureRunnable implements Runnable { private final JSONObject json; final AsrSpeakCallback outer; AsrFailureRunnable(AsrSpeakCallback asrSpeakCallback,JSONObject jSONObject) { outer = asrSpeakCallback; json =jSONObject; } @Override public void run() { try { AppState.getInstance().showProgress(outer.outer, json.getString("e").toString()); } catch (JSONException e) { e.printStackTrace(); } } }
