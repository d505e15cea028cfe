package com.belrevo.translate;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONObject;

/**
 * The value arrives through checkedException. It is stored as "eee" and in AppState.speechKey, and
 * success is ignored.
 */
class ErrorCallback implements AsrBlock { ErrorCallback(Speak speak) {  outer =speak; } final Speak outer; @Override public void checkedException(String str) { outer.prefs.writeFile("eee", str); AppState.getInstance().speechKey = str; } @Override public void checkedSuccess(JSONObject reply) { } }
