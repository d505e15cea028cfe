/*
 * Singleton that owns Bluetooth LE setup, scanning and one GATT connection. Call setHandler before
 * setContext, because setContext runs initBluetooth, and that can post what=2 to callbackHandler
 * at once when the adapter is missing or off. From Android 6.0 on, scans go through
 * BluetoothLeScanner with a BleScanCallback; earlier versions use the adapter's startLeScan with
 * LeScanListener2. connect opens the static gatt with BleGattCallback, which reports connection
 * events back through callbackHandler.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

public class BleManager {
	ScanCallback scanCallback = null;
	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener2(this);
	BluetoothLeScanner leScanner;
	BluetoothAdapter adapter;
	// 消息处理
	Handler callbackHandler;
	BluetoothGattCharacteristic notifyCharacteristic;
	private static final BleManager instance = new BleManager();
	private Handler handler;
	private Context context;
	private BluetoothManager manager;

	@SuppressLint("NewApi")
	private final BluetoothGattCallback gattCallback = new BleGattCallback(
			this);
	/**
	 * Static and shared with BleGattCallback, which calls discoverServices, close and
	 * setCharacteristicNotification on it; it holds the latest connectGatt result.
	 */
	static BluetoothGatt gatt;

	private BleManager() {

	}

	public static BleManager getInstance() {
		return instance;
	}

	@SuppressLint("NewApi")
	private void scanLeDevices(boolean enable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (enable) {
				// StopLeScanTask is queued 60 000 ms out before the scan starts, so each startScan
				// call queues one more stop task.
				handler.postDelayed(new StopLeScanTask(this), 60000L);
				adapter.startLeScan(leScanCallback);
			} else {
				adapter.stopLeScan(leScanCallback);

			}
		} else {
			if (enable) {
				handler.postDelayed(new StopScanTask(this), 60000L);
				// Both fields are set only by initBluetooth on Android 6.0+ with an enabled
				// adapter. Without them the start is skipped, but the stop task above is still
				// queued.
				if (leScanner != null && scanCallback != null) {
					leScanner.startScan(scanCallback);
				}

			} else {
				if (leScanner != null && scanCallback != null) {
					leScanner.stopScan(scanCallback);
				}
			}
		}

	}

	@SuppressLint("NewApi")
	private void initBluetooth() {
		// Without LE support nothing is initialised, so adapter stays null and startScan and
		// stopScan do nothing.
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			/* 初始化蓝牙 */
			this.handler = new Handler();
			// 获取蓝牙管理器
			this.manager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			// 获取蓝牙适配器
			this.adapter = manager.getAdapter();
			// 检查蓝牙是否可用
			if (adapter == null || !adapter.isEnabled()) {
				// In this branch leScanner and scanCallback stay unset, so later scans on Android
				// 6.0+ are skipped.
				Message message = new Message();
				message.what = 2;
				this.callbackHandler.sendMessage(message);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Android 6.0及以上使用BluetoothLeScanner扫描
					this.leScanner = adapter.getBluetoothLeScanner();
					this.scanCallback = new BleScanCallback(this);
				}
			}

		}
	}

	public void setContext(Context context) {
		this.context = context;
		initBluetooth();
	}

	public void setHandler(Handler h) {
		this.callbackHandler = h;
	}

	@SuppressLint("NewApi")
	public boolean connect(String address) {
		boolean result = false;
		// Addresses shorter than 10 characters return false without touching the adapter.
		// getRemoteDevice throws IllegalArgumentException for a longer string that is not a valid
		// address.
		if (address.length() >= 10) {
			BluetoothDevice device = adapter.getRemoteDevice(address);
			if (device != null) {
				// A new connection opens only when the device is neither connected nor connecting,
				// yet true is returned either way. True therefore means the device was resolved,
				// not that connectGatt ran.
				if (manager.getConnectionState(device,
						BluetoothProfile.GATT) != BluetoothProfile.STATE_CONNECTED
						&& manager.getConnectionState(device,
								BluetoothProfile.GATT) != BluetoothProfile.STATE_CONNECTING) {
					gatt = device.connectGatt(this.context, false,
							gattCallback);
				}
				result = true;
			}
		}

		return result;
	}

	public void startScan() {
		// If the adapter is missing or off, the call is ignored with no report.
		if (this.adapter != null && this.adapter.isEnabled()) {
			scanLeDevices(true);
		}
	}

	@SuppressLint("NewApi")
	public boolean isConnected(String address) {
		boolean result = false;
		if (address.length() >= 10) {
			BluetoothDevice device = adapter.getRemoteDevice(address);
			if (device != null) {
				// CONNECTING also counts as connected, the same states for which connect skips
				// connectGatt.
				if (manager.getConnectionState(device,
						BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
						|| manager.getConnectionState(device,
								BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTING) {
					result = true;
				}
			}
		}
		return result;
	}

	public void stopScan() {
		if (this.adapter != null && this.adapter.isEnabled()) {
			scanLeDevices(false);
		}
	}

}
