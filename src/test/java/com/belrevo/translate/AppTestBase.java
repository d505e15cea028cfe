package com.belrevo.translate;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each test starts on a fresh Host; the prompts it leaves are closed before their timers fire. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Before
	public void prepareHost() throws Exception {
		Host.prepare();
	}

	@After
	public void closePrompts() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
	}
}
