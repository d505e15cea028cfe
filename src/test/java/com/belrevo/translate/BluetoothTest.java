/*
 * Drives the earpiece side of the app end to end under Robolectric. Each test launches through
 * Host, moves Host's simulated earpiece (advertising at a chosen signal, key notifications, drops)
 * and checks Speak's views, the stored "uuid" and the GATT connections the shadows recorded.
 * Host.await polls while idling the main looper, because connections and replies land from other
 * threads.
 */
package com.belrevo.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BluetoothTest extends AppTestBase {
	/**
	 * Resource id the background was created from, so shape_lx (connected) and shape_hx can be
	 * told apart.
	 */
	static int look(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Connected as Speak shows it: the shape_lx background with the setup button and status text
	 * both hidden.
	 */
	static void assertConnectedLook(Speak speak) {
		assertEquals(R.drawable.shape_lx, look(speak.repeatButton));
		assertEquals(View.INVISIBLE, speak.setupButton.getVisibility());
		assertEquals(View.INVISIBLE, speak.statusText.getVisibility());
	}

	@Test
	public void pairingThroughTheDeviceListConnectsTheChosenEarpiece() {
		Speak speak = Host.launch();
		Host.Earpiece ear = new Host.Earpiece("LEE", Host.EAR);
		Host.Earpiece other = new Host.Earpiece("Phone", "66:77:88:99:AA:BB");
		speak.findViewById(R.id.ddf).performClick();
		ear.advertise(-50);
		AlertDialog dialog = speak.deviceDialog.dialog;
		ListView list = dialog.findViewById(R.id.listwifi);
		assertEquals(1, list.getAdapter().getCount());
		// the search button starts the list again
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(0, list.getAdapter().getCount());
		ear.advertise(-50);
		ear.advertise(-40);
		other.advertise(-30);
		// Repeated advertisements still make one row, and the device named Phone is left out even
		// at the strongest signal, -30.
		assertEquals(1, list.getAdapter().getCount());
		// The row's uuid joins Id-, address and name (Id-00:11:22:33:44:55-LEE), yet the stored
		// uuid is the bare address.
		assertEquals("Id-" + Host.EAR + "-LEE", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("uuid"));

		list.performItemClick(null, 0, 0);
		assertFalse(dialog.isShowing());
		Host.await(() -> look(speak.repeatButton) == R.drawable.shape_lx);
		assertConnectedLook(speak);
		assertEquals(Host.EAR, Host.prefs().readFile("uuid"));
		// Only the chosen device ever got a GATT connection.
		assertTrue(shadowOf(other.device).getBluetoothGatts().isEmpty());
	}

	@Test
	public void aDropShowsTheStatusAndReconnects() {
		Speak speak = Host.ready("dj");
		// Counted before the drop, so the reconnect shows as exactly one more connection.
		int connections = shadowOf(Host.ear.device).getBluetoothGatts().size();
		Host.ear.drop();
		// Status text and shape_hx are already set before any idling.
		assertEquals(View.VISIBLE, speak.statusText.getVisibility());
		assertEquals(R.drawable.shape_hx, look(speak.repeatButton));
		Host.await(() -> look(speak.repeatButton) == R.drawable.shape_lx);
		assertEquals(connections + 1, shadowOf(Host.ear.device).getBluetoothGatts().size());
		// The drop keeps the stored uuid, which the reconnect uses.
		assertEquals(Host.EAR, Host.prefs().readFile("uuid"));
	}

	@Test
	public void everyResumeReconnectsAndTwentySecondsLaterTheSetupButtonShowsIfItFailed() {
		Host.prefs().writeFile("uuid", Host.EAR);
		Host.Earpiece ear = new Host.Earpiece("LEE", Host.EAR);
		// Out of range, the earpiece ignores connection requests, so the reconnect at launch
		// fails.
		ear.inRange = false;
		Speak speak = Host.launch();
		assertEquals(View.INVISIBLE, speak.setupButton.getVisibility());
		// Hidden at launch; after 20 seconds without a connection the setup button shows.
		Host.idleFor(20000);
		assertEquals(View.VISIBLE, speak.setupButton.getVisibility());

		ear.inRange = true;
		// Opening and finishing Help resumes Speak, and that resume alone reconnects the now
		// reachable earpiece.
		Host.open(Help.class, new Intent()).finish();
		Host.await(() -> look(speak.repeatButton) == R.drawable.shape_lx);
		assertConnectedLook(speak);
	}

	@Test
	public void earpieceKeysStartAndStopRecording() {
		Speak speak = Host.ready("dj");
		// Recording starts on another thread, hence the await; 'u' stops it at once, with no
		// idling before the checks.
		Host.ear.key('d');
		Host.await(() -> LtInstance.getInstance().isRecordingOrTransmitting());
		assertEquals("--", speak.mainText.getText().toString());
		Host.ear.key('u');
		assertFalse(LtInstance.getInstance().isRecordingOrTransmitting());
		assertEquals("<->", speak.mainText.getText().toString());
	}

	@Test
	public void setForgetsTheEarpieceAndShowsTheDeviceList() {
		Speak speak = Host.ready("dj");
		Set set = Host.open(Set.class, new Intent());
		// goBand on djd resets uuid to "0", disconnects, and opens a device list that still picks
		// up advertisements.
		set.goBand(set.findViewById(R.id.djd));
		assertEquals("0", Host.prefs().readFile("uuid"));
		assertFalse(BleScanner.getInstance().isDeviceConnected(Host.EAR));
		Host.ear.advertise(-50);
		ListView list = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listwifi);
		assertEquals(1, list.getAdapter().getCount());
		assertNotNull(speak);
	}

	@Test
	public void searchConnectsAStrongEnoughEarpieceAndCloses() {
		Speak speak = Host.launch();
		Host.Earpiece ear = new Host.Earpiece("Luyinbi", Host.EAR);
		Search search = Host.open(Search.class, new Intent());
		Button center = search.findViewById(R.id.centerImage);
		center.performClick();
		assertTrue(search.rippleLayout.isRippling());
		assertEquals("停止", center.getText().toString());
		// -81 connects nothing; -80 is accepted and finishes Search, bringing Speak back on top.
		ear.advertise(-81);
		assertTrue(shadowOf(ear.device).getBluetoothGatts().isEmpty());
		ear.advertise(-80);
		Host.await(() -> search.isDestroyed());
		assertFalse(search.rippleLayout.isRippling());
		assertEquals(Host.EAR, Host.prefs().readFile("uuid"));
		assertEquals(speak, Host.top());
	}

	@Test
	public void searchStopsOnItsButtonAndShowsADrop() {
		Host.launch();
		Host.Earpiece ear = new Host.Earpiece("LEE", Host.EAR);
		Search search = Host.open(Search.class, new Intent());
		Button center = search.findViewById(R.id.centerImage);
		center.performClick();
		// A second click stops the scan: the ripple ends, the label changes back, and
		// advertisements are ignored.
		center.performClick();
		assertFalse(search.rippleLayout.isRippling());
		assertEquals("搜索", center.getText().toString());
		ear.advertise(-50);
		assertTrue(shadowOf(ear.device).getBluetoothGatts().isEmpty());

		center.performClick();
		ear.advertise(-50);
		Host.await(() -> search.isDestroyed());
		Search again = Host.open(Search.class, new Intent());
		again.findViewById(R.id.centerImage).performClick();
		// A drop while Search scans stops its ripple and shows the disconnect prompt.
		ear.drop();
		Host.idle();
		assertFalse(again.rippleLayout.isRippling());
		assertEquals("耳机连接已断开", Host.prompt());
	}

	@Test
	public void scanResultsReachingSpeakConnectFromMinusSixtyAndItsKeysReachSpeak() {
		Host.prefs().writeFile("hlgstr", "中文");
		Host.prefs().writeFile("glgstr", "English");
		Speak speak = Host.launch();
		// Search starts BleManager's scan and is finished, so Speak's handler receives the
		// results.
		Host.scanFromSpeak();
		assertEquals(speak, Host.top());
		Host.Earpiece ear = new Host.Earpiece("LEE", Host.EAR);
		// On this path the bar is -60: -61 connects nothing, -60 does.
		ear.advertise(-61);
		Host.idle();
		assertTrue(shadowOf(ear.device).getBluetoothGatts().isEmpty());
		ear.advertise(-60);
		Host.await(() -> Host.EAR.equals(Host.prefs().readFile("uuid")));
		assertEquals(1, shadowOf(ear.device).getBluetoothGatts().size());
		assertEquals(R.drawable.shape_lx, look(speak.repeatButton));

		ear.key('d');
		Host.await(() -> LtInstance.getInstance().isRecordingOrTransmitting());
		ear.key('u');
		Host.idle();
		assertFalse(LtInstance.getInstance().isRecordingOrTransmitting());
	}

	@Test
	public void bluetoothOffAsksToSwitchItOnAndSpeakHandlesTheAnswer() {
		// With Bluetooth off, MainActivity asks for ACTION_REQUEST_ENABLE with code 101 and still
		// hands over to Speak, which has no LE scanner yet.
		shadowOf(Host.adapter()).setEnabled(false);
		Host.open(MainActivity.class, new Intent());
		Intent asked = Host.await(() -> Host.outside.isEmpty() ? null : Host.outside.get(0));
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
		assertEquals(101, (int) Host.requestCodes.get(asked));
		Speak speak = Host.await(() -> Host.top() instanceof Speak ? (Speak) Host.top() : null);
		assertNull(BleManager.getInstance().leScanner);

		shadowOf(Host.adapter()).setEnabled(true);
		// RESULT_OK for 101 creates the scanner; RESULT_CANCELED finishes Speak.
		speak.onActivityResult(101, Activity.RESULT_OK, null);
		assertNotNull(BleManager.getInstance().leScanner);
		speak.onActivityResult(101, Activity.RESULT_CANCELED, null);
		assertTrue(speak.isFinishing());
	}

	@Test
	public void notificationBytesBecomeKeysAndSignedLevels() {
		Speak speak = Host.ready("dj");
		List<String> values = new ArrayList<>();
		// The first loop goes through the earpiece's GATT callback to this BleScanner callback.
		// The second drives a fresh BleGattCallback directly, with this handler catching its
		// messages.
		BleScanner.getInstance().setCallback(device -> values.add(device.getValue()), speak);
		List<Object> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				messages.add(msg.obj);
			}
		};
		// Byte 2 picks the kind: -95 with byte 3 equal to 1 maps byte 4 (1, 2, 3) to d, u, y. -94
		// with byte 3 equal to 3 gives byte 4 as a signed level, so 200 reads 200 - 256 = -56. The
		// -95 2 1 row gives null to the callback and an empty string to the handler. The leading 0
		// 0, unlike Earpiece.key's 0x5a 0x01, still decodes.
		byte[][] sent = { { 0, 0, -95, 1, 1 }, { 0, 0, -95, 1, 2 }, { 0, 0, -95, 1, 3 }, { 0, 0, -94, 3, 5 },
				{ 0, 0, -94, 3, (byte) 200 }, { 0, 0, -95, 2, 1 } };
		for (byte[] value : sent) {
			Host.ear.notify(value);
		}
		BleManager.getInstance().setHandler(handler);
		for (byte[] value : sent) {
			Host.ear.keys.setValue(value);
			new BleGattCallback(BleManager.getInstance()).onCharacteristicChanged(Host.ear.gatt, Host.ear.keys);
		}
		Host.idle();
		assertEquals(java.util.Arrays.asList("d", "u", "y", "5", "-56", null), values);
		assertEquals(java.util.Arrays.asList("d", "u", "y", "5", "-56", ""), messages);
	}

	@Test
	public void anUnsetDeviceIsNeverConnected() {
		Host.Earpiece ear = new Host.Earpiece("LEE", Host.EAR);
		Speak speak = Host.launch();
		// Nothing stored a uuid, so after 500 ms no GATT exists and the setup button already
		// shows; both connect methods refuse "0".
		Host.idleFor(500);
		assertTrue(shadowOf(ear.device).getBluetoothGatts().isEmpty());
		assertEquals(View.VISIBLE, speak.setupButton.getVisibility());
		assertFalse(BleScanner.getInstance().connect("0"));
		assertFalse(BleManager.getInstance().connect("0"));
	}
}
