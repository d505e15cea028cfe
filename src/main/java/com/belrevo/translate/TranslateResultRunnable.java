/*
 * Sends the reply's "a" text to translateText; direction "h" picks the "glg" pref as the language
 * argument, any other direction picks "hlg", and hearType is passed as the third argument.
 */
package com.belrevo.translate;

import org.json.JSONException;
import org.json.JSONObject;

class TranslateResultRunnable implements Runnable { private final JSONObject json; final TranslationCallback outer; TranslateResultRunnable(TranslationCallback translationCallback,JSONObject reply) { outer = translationCallback; json =reply; } @Override public void run() { try { outer.outer.translateText(json.getString("a"), outer.outer.direction.equals("h") ? outer.outer.prefs.readFile("glg") : outer.outer.prefs.readFile("hlg"), outer.outer.hearType); } catch (JSONException e) { e.printStackTrace(); } } }
