package com.belrevo.translate;

import android.content.Intent;

/**
 * Type "s" connects only while connectCount is at most 1. Type "l" with "-1" resets the count;
 * with "0" it stores the address as uuid. Type "t" handles keys "d"/"u"/"y". Starting an activity
 * from here requires FLAG_ACTIVITY_NEW_TASK.
 */
class StatusCallback implements Callback { final Speak outer; StatusCallback(final Speak speak) { outer = speak; } public void onResult(BleDevice dev) { if (dev.getType().equals("s")) { Speak.connectCount = Speak.connectCount + 1; if (Speak.connectCount <= 1) { BleScanner.getInstance().connect(dev.getAddress()); return; } return; } else if (dev.getType().equals("l")) { if (dev.getValue().equals("-1")) { Speak.connectCount = 0; outer.runOnUiThread(new ConnectedRunnable(this)); return; } else if (dev.getValue().equals("0")) { outer.uuid = dev.getAddress(); outer.runOnUiThread(new DisconnectedRunnable(this)); return; } else { return; } } else if (dev.getType().equals("t")) {  if (dev.getValue().equals("d")) { if (outer.messageEnabled.equals("yes")) { Intent intent = new Intent(outer, Topv.class); intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); outer.startActivity(intent); } outer.runOnUiThread(new StartRecordingRunnable(this)); return; } else if (dev.getValue().equals("u")) { outer.runOnUiThread(new StopRecordingRunnable(this)); return; } else if (dev.getValue().equals("y") && outer.pendingText != null) { outer.runOnUiThread(new PlayPendingRunnable(this)); return; } else { return; } } else { return; } } }
