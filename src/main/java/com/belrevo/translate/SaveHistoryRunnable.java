/*
 * Saves the reply's "f" and "a" strings through saveHistory; if either key is missing, getString
 * throws before the call and nothing is saved.
 */
package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class SaveHistoryRunnable implements Runnable { private final JSONObject json; final TranslationCallback outer; SaveHistoryRunnable(TranslationCallback translationCallback,JSONObject reply) {outer = translationCallback; json =reply; } @Override public void run() { try { outer.outer.saveHistory(json.getString("f"), json.getString("a")); } catch (JSONException e) { e.printStackTrace(); } } }
