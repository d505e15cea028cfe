/*
 * Routes message what 3 to Study: obj "d" starts recording, "u" stops it and other values are
 * ignored; other what codes go to Handler.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class StudyHandler extends Handler { final Study outer; StudyHandler(Study study) { outer =study; } @SuppressLint({"NewApi"}) @Override public void handleMessage(Message msg) { switch (msg.what) { case 3: if (msg.obj.equals("d")) { outer.startRecording(); return; } else if (msg.obj.equals("u")) { outer.stopRecording(); return; } else { return; } default: super.handleMessage(msg); return; } } }
