/*
 * Handles the answer to a translation request. An error text, or a reply whose "ed" is "-1",
 * becomes a prompt posted to the UI thread. Any other reply goes to SaveHistoryRunnable on the UI
 * thread and to TranslateResultRunnable on a new thread.
 */
package com.belrevo.translate;

import android.os.Message;
import android.util.Log;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply without "ed" is treated as a success. The what=2 message carries "a", or null if "a" is
 * missing. It is sent only when messageEnabled is "yes" and AppState's handler is set.
 */
class TranslationCallback implements AsrBlock { TranslationCallback(final Speak speak) { outer = speak; } @Override public void checkedException(String str) { outer.runOnUiThread(new TranslationErrorRunnable(TranslationCallback.this,str)); } @Override public void checkedSuccess(JSONObject reply) { Log.i("response", reply.toString()); try { if (reply.getString("ed").equals("-1")) { outer.runOnUiThread(new TranslationFailureRunnable(TranslationCallback.this,reply)); return; } } catch (JSONException e) { e.printStackTrace(); } Message obtain = new Message(); obtain.what = 2; try { obtain.obj = reply.getString("a"); } catch (JSONException e) { e.printStackTrace(); } if (outer.messageEnabled.equals("yes") && AppState.getInstance().handler != null) { AppState.getInstance().handler.sendMessage(obtain); } outer.runOnUiThread(new SaveHistoryRunnable(TranslationCallback.this,reply)); new Thread(new TranslateResultRunnable(TranslationCallback.this,reply)).start(); } final Speak outer; }
