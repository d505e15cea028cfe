/*
 * TranslationCallback posts this to the UI thread, where it shows the reply's "e" text as a prompt
 * over Speak. Without "e", only the stack trace is printed.
 */
package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class TranslationFailureRunnable implements Runnable { private final JSONObject json; final TranslationCallback outer; TranslationFailureRunnable(TranslationCallback translationCallback,JSONObject reply) { outer = translationCallback; json =reply; } @Override public void run() { try { AppState.getInstance().showProgress(outer.outer, json.getString("e")); } catch (JSONException e) { e.printStackTrace(); } } }
