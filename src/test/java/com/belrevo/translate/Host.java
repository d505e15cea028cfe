package com.belrevo.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import remote.RemoteServices;

/**
 * The phone around the app under Robolectric, shared by the tests and Start: its activity stack,
 * time, Bluetooth with a simulated earpiece, a microphone fed with sound or silence, playback, and
 * the remote stand-in that belrevo.remote points at.
 */
final class Host {
	static RemoteServices remote;
	/** The microphone hears speech while this is set, silence otherwise. */
	static volatile boolean talking;
	/** Frames the microphone has given with speech in them. */
	static volatile int spokenFrames;
	static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Screens of other apps (Bluetooth settings, package installer) that the app asked for. */
	static final List<Intent> outside = new ArrayList<>();
	static final Map<Intent, Integer> requestCodes = new HashMap<>();
	private static final Map<Intent, Activity> askers = new HashMap<>();
	static final List<Service> services = new ArrayList<>();
	static final String EAR = "00:11:22:33:44:55";
	static Earpiece ear;

	private Host() {
	}

	static void prepare() throws Exception {
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsBluetoothScoAvailableOffCall(true);
		shadowOf(adapter()).setEnabled(true);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		remote = RemoteServices.start(Paths.get("stubs/remote"));
		System.setProperty("belrevo.remote", remote.address());
		talking = false;
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				// A frame every 40 ms, as a phone's recorder gives them, whatever the buffer's size.
				sleep(40);
				boolean speech = talking;
				for (int i = 0; i + 1 < size; i += 2) {
					short sample = speech ? (short) (30000 * Math.sin(i * 0.2)) : 0;
					buffer[offset + i] = (byte) sample;
					buffer[offset + i + 1] = (byte) (sample >> 8);
				}
				if (speech) {
					spokenFrames++;
				}
				return size;
			}
		});
		// Playback lasts as long as the WAV that LtInstance wrote (16 kHz, 16 bit: 32 bytes a ms).
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo((int) (new File("/sdcard/play.wav").length() - 44) / 32, 0));
		stack.clear();
		outside.clear();
		services.clear();
		// The app's singletons outlive a test; start each one as a fresh process would.
		set(RecordDatabase.class, "instance", null);
		set(LtInstance.class, "player", null);
		for (String name : new String[] { "audioRecord", "callback", "handler" }) {
			set(LtInstance.getInstance(), name, null);
		}
		set(LtInstance.getInstance(), "recording", false);
		for (String name : new String[] { "adapter", "bluetoothManager", "callback", "context" }) {
			set(BleScanner.getInstance(), name, null);
		}
		set(BleScanner.class, "gatt", null);
		for (String name : new String[] { "adapter", "manager", "callbackHandler", "handler", "leScanner", "scanCallback" }) {
			set(BleManager.getInstance(), name, null);
		}
		set(BleManager.class, "gatt", null);
		AppState state = AppState.getInstance();
		state.handler = null;
		state.deviceType = "";
		state.deviceName = null;
		state.speechKey = "0";
		Speak.connectCount = 0;
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner instanceof Class ? null : owner, value);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Lets 50 ms pass on the main thread, then does what the system would: opens started screens. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		follow();
	}

	/** Idles until the condition holds (background threads included), for 12 seconds at least. */
	static <T> T await(Supplier<T> condition) {
		for (int i = 0; i < 600; i++) {
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			sleep(20);
			idle();
		}
		throw new AssertionError("timed out waiting");
	}

	/** Speaks for 300 ms, and on until the recorder has read speech, however slow its thread. */
	static void speak() {
		int before = spokenFrames;
		talking = true;
		idleFor(300);
		await(() -> spokenFrames > before);
		talking = false;
	}

	static void idleFor(long ms) {
		for (long t = 0; t < ms; t += 50) {
			sleep(10);
			idle();
		}
	}

	/** Starts the app from its launcher and waits until the splash has handed over to Speak. */
	static Speak launch() {
		open(MainActivity.class, new Intent());
		return await(() -> top() instanceof Speak ? (Speak) top() : null);
	}

	/** Covers (0) or frees (5) the proximity sensor, telling its listeners. */
	static void proximity(float distance) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { distance }).build());
	}

	static FileStore prefs() {
		return new FileStore(RuntimeEnvironment.getApplication());
	}

	/**
	 * Chinese and English chosen, the mode stored and the earpiece ear (EAR) paired before: launches
	 * and waits until Speak has reconnected it.
	 */
	static Speak ready(String mode) {
		String[][] keys = { { "hlg", "cmn-Hans-CN" }, { "hlgstr", "中文" }, { "tshlg", "zh-CN" }, { "glg", "en-US" },
				{ "glgstr", "English" }, { "tsglg", "en" }, { "mode", mode }, { "uuid", EAR } };
		for (String[] key : keys) {
			prefs().writeFile(key[0], key[1]);
		}
		ear = new Earpiece("LEE", EAR);
		Speak speak = launch();
		await(() -> EAR.equals(speak.uuid) && BleScanner.getInstance().isDeviceConnected(EAR));
		return speak;
	}

	/** The text of the latest prompt (AppState.showProgress), or null. */
	static String prompt() {
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			if (ShadowDialog.getShownDialogs().get(i) instanceof MessageDialog) {
				return ((TextView) ShadowDialog.getShownDialogs().get(i).findViewById(R.id.tvcontent)).getText().toString();
			}
		}
		return null;
	}

	/** Starts BleManager's scan on Search and goes back: Speak's handler then gets what it finds. */
	static void scanFromSpeak() {
		Search search = open(Search.class, new Intent());
		search.findViewById(R.id.centerImage).performClick();
		search.finish();
		idle();
	}

	static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	static <A extends Activity> A open(Class<A> type, Intent intent) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<A> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
		stack.add(controller);
		controller.setup();
		if (stack.size() > 1) {
			stack.get(stack.size() - 2).stop();
		}
		return controller.get();
	}

	/** Opens the screens and services the app started, and closes the finished ones. */
	@SuppressWarnings("unchecked")
	static void follow() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			Intent next = started == null ? null : started.intent;
			if (next != null && next.getComponent() == null) {
				outside.add(next);
				askers.put(next, activity);
				requestCodes.put(next, started.requestCode);
			} else if (next != null) {
				try {
					Class<?> type = Class.forName(next.getComponent().getClassName());
					open((Class<Activity>) type, next);
					break;
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null && service.getComponent() != null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
				services.add(Robolectric.buildService(type, service).create().startCommand(0, 1).get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> closing = stack.remove(i);
				boolean wasTop = i == stack.size();
				closing.pause();
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().start().resume().visible();
				}
				closing.stop().destroy();
			}
		}
	}

	static Activity asker(Intent asked) {
		return askers.get(asked);
	}

	static BluetoothAdapter adapter() {
		return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/**
	 * A simulated earpiece: found by scans, accepts GATT connections a moment after they are asked
	 * for, offers the key characteristic 0000fff1 and sends key presses as its notifications.
	 */
	static final class Earpiece {
		static final UUID KEYS = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
		final BluetoothDevice device;
		BluetoothGatt gatt;
		BluetoothGattCharacteristic keys;
		/** Out of range, it answers no connection. */
		boolean inRange = true;

		Earpiece(String name, String address) {
			device = adapter().getRemoteDevice(address);
			shadowOf(device).setName(name);
			shadowOf(device).setGattConnectionInterceptor(this::accept);
		}

		String address() {
			return device.getAddress();
		}

		/** What the running scans find while the earpiece is in range. */
		void advertise(int rssi) {
			for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
				callback.onLeScan(device, rssi, new byte[0]);
			}
			ScanResult result = new ScanResult(device, null, rssi, 0);
			for (ScanCallback callback : new ArrayList<>(shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks())) {
				callback.onScanResult(1, result);
			}
		}

		private void accept(BluetoothGatt connecting) {
			if (!inRange) {
				return;
			}
			BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(KEYS,
					BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
			service.addCharacteristic(characteristic);
			shadowOf(connecting).addDiscoverableService(service);
			shadowOf(connecting).allowCharacteristicNotification(characteristic);
			BluetoothGattCallback app = shadowOf(connecting).getGattCallback();
			// The phone's connection state follows the link before the app hears of it.
			shadowOf(connecting).setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
					ShadowBluetoothManager.reset();
					if (state == BluetoothProfile.STATE_CONNECTED) {
						shadowOf((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
								.addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
					}
					app.onConnectionStateChange(g, status, state);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					app.onServicesDiscovered(g, status);
				}

				@Override
				public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
					app.onCharacteristicChanged(g, c);
				}
			});
			new Handler(Looper.getMainLooper()).post(() -> {
				gatt = connecting;
				keys = characteristic;
				shadowOf(connecting).notifyConnection(device.getAddress());
			});
		}

		/** A key press: d (down), u (up) or y (replay). */
		void key(char key) {
			notify(new byte[] { 0x5a, 0x01, -95, 1, (byte) ("duy".indexOf(key) + 1) });
		}

		void notify(byte[] value) {
			keys.setValue(value);
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, keys);
		}

		/** The earpiece goes out of range. */
		void drop() {
			shadowOf(gatt).notifyDisconnection(device.getAddress());
		}
	}
}
