/*
 * A translucent overlay that keeps the screen on and shows over the lock screen. Its
 * TextUpdateHandler becomes the shared AppState.handler, so messages posted there reach this
 * activity until it is destroyed; close just finishes it.
 */
package com.belrevo.translate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Topv extends Activity {
	private Handler textHandler;
	TextView sourceText, targetText;
	public void close(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		getWindow().addFlags(flags);
		setContentView(R.layout.topv);
		LinearLayout lay1 = (LinearLayout) findViewById(R.id.lay1);
		// An alpha of 180 out of 255 leaves the background about 70% opaque.
		lay1.getBackground().setAlpha(180);

		sourceText = (TextView) findViewById(R.id.txtyuv);
		targetText = (TextView) findViewById(R.id.txtyiv);
		textHandler = new TextUpdateHandler(this);
		AppState.getInstance().handler = textHandler;
	}

	@Override
	protected void onDestroy() {
		if (AppState.getInstance().handler == textHandler) {
			AppState.getInstance().handler = null;
		}
		super.onDestroy();
	}
}
