package com.belrevo.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	@Test
	public void splashHandsOverToSpeak() {
		Speak speak = Host.launch();
		assertEquals("选择语言", ((Button) speak.findViewById(R.id.tetl)).getText().toString());
		assertEquals("<->", ((TextView) speak.findViewById(R.id.tetm)).getText().toString());
	}

	@Test
	public void pairing() {
		Speak speak = Host.launch();
		Host.Earpiece ear = new Host.Earpiece("LEE", "00:11:22:33:44:55");
		speak.findViewById(R.id.ddf).performClick();
		Host.idle();
		ear.advertise(-50);
		Host.idle();
		System.out.println(speak.connection.devices);
		android.widget.ListView list = (android.widget.ListView) speak.connection.dialog.findViewById(R.id.listwifi);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Host.idleFor(500);
		System.out.println(new FileStore(speak).readFile("uuid") + " " + speak.setupButton.getVisibility() + " " + speak.uuid);
		ear.key('d');
		Host.idleFor(1000);
		ear.key('u');
		Host.idleFor(1000);
	}
}
