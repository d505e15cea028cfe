/*
 * Stores the value delivered through checkedException under "area" in prefs and passes it to
 * LtInstance.setEngine; success replies are ignored.
 */
package com.belrevo.translate;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONObject;

class AreaCallback implements AsrBlock { final Speak outer; AreaCallback(Speak speak) {  outer =speak; } @Override public void checkedException(String str) { outer.prefs.writeFile("area", str); LtInstance.getInstance().setEngine(str); } @Override public void checkedSuccess(JSONObject reply) { } }
