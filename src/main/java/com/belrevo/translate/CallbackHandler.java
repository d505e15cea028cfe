/*
 * Handler for Speak: what 1 carries a numeric string passed to countSilence (Integer.valueOf
 * throws on non-numbers), what 2 calls switchDirection, others go to Handler.
 */
package com.belrevo.translate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CallbackHandler extends Handler { final Speak outer; CallbackHandler(Speak speak) { super(); outer =speak; } public void handleMessage(Message msg) { switch (msg.what) { case 1: Log.i("\u97f3\u91cf:", (String) msg.obj); outer.countSilence(Integer.valueOf((String) msg.obj)); return; case 2: outer.switchDirection(); return; default: super.handleMessage(msg); return; } } }
