/*
 * Picks a device type: goecj stores "B" and goscj stores "A" in AppState.deviceType, then both
 * open Speak and finish this screen so Back does not return here.
 */
package com.belrevo.translate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class TTType extends Activity {
	public void goecj(View v) {
		AppState.getInstance().deviceType = "B";
		Intent intent = new Intent(this, Speak.class);
		startActivity(intent);
		finish();
	}

	public void goscj(View v) {
		AppState.getInstance().deviceType = "A";
		Intent intent = new Intent(this, Speak.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tttype);
	}
}
