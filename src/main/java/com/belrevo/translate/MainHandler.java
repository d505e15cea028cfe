/*
 * Routes MainActivity messages. what=1 opens Speak and finishes the activity; what=2 asks the user
 * to enable Bluetooth with request code 101; any other code goes to Handler's default handling.
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity a) {
		activity = a;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The braces scope this intent so that case 2 can declare its own variable of the same
		// name.
		case 1: {
			Intent intent = new Intent(activity, Speak.class);
			activity.startActivity(intent);
			activity.finish();
		}
			break;
		case 2:
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(intent, 101);
			break;

		default:
			super.handleMessage(msg);
		}
	}
}
