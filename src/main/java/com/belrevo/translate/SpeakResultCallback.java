/*
 * Handles a speech reply: errors and replies with "ed" "-1" are shown on the UI thread; otherwise
 * "a" is kept as pendingText for replay and played in the stored language.
 */
package com.belrevo.translate;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply without "ed" still reaches playback after the printed exception; one without "a" plays
 * nothing and leaves pendingText unchanged.
 */
class SpeakResultCallback implements AsrBlock { private final String lang; final Speak outer; SpeakResultCallback(final Speak speak, final String str) { outer = speak; lang =str; } @Override public void checkedException(final String str) { outer.runOnUiThread(new SpeakErrorRunnable(this,str)); } @Override public void checkedSuccess(final JSONObject reply) { try { if (reply.getString("ed").equals("-1")) { outer.runOnUiThread(new SpeakFailureRunnable(this,reply)); return; } } catch (JSONException e) { e.printStackTrace(); } try { outer.pendingText = reply.getString("a");  outer.playBase64Audio(reply.getString("a"), lang); } catch (JSONException e) { e.printStackTrace(); } } }
