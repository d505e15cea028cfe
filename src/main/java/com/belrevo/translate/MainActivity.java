package com.belrevo.translate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Timer;

/**
 * Launcher: shows the splash, prepares Bluetooth and hands over to Speak through MainHandler.
 */
public class MainActivity extends Activity {
	MainHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView splash = new ImageView(this);
		splash.setImageResource(R.drawable.ic_launcher);
		setContentView(splash);
		handler = new MainHandler(this);
		// The handler goes first, so a Bluetooth that is off arrives as what=2.
		BleManager.getInstance().setHandler(handler);
		BleManager.getInstance().setContext(this);
		BleScanner.getInstance().setContext(this);
		new Timer().schedule(new SplashTimerTask(this), 2000);
	}
}
