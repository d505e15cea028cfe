/*
 * Singleton wrapping the platform Bluetooth adapter for LE scans and GATT connections. setContext
 * must run first, because initBluetooth builds adapter and bluetoothManager from it; until then
 * connect and isDeviceConnected return false and scans are skipped. GATT events go to
 * GattCallbackForwarder and scan results to LeScanForwarder, both built with this instance. The
 * static gatt is shared by connect, disconnect and AppState.bluetoothGatt.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

@SuppressLint({"NewApi"})
public class BleScanner { static BluetoothGatt gatt;
    private static final BleScanner instance = new BleScanner(); private BluetoothAdapter adapter; private BluetoothManager bluetoothManager; Callback callback; private Context context; FileStore fileStore; private final BluetoothGattCallback gattCallback = new GattCallbackForwarder(this); private BluetoothAdapter.LeScanCallback leScanCallback = new LeScanForwarder(this); private ScanCallback scanCallback = null;public static BleScanner getInstance() {
        return instance;
    }
    private BleScanner() {
    }

    // Requires context to be set; getAdapter returns null on hardware without Bluetooth, which
    // later methods check.
    private void initBluetooth() {
        this.fileStore = new FileStore(this.context);
        this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = this.bluetoothManager.getAdapter();
        if (this.adapter != null && !this.adapter.isEnabled()) {
        }
    }

    public void setContext(Context context) {
        this.context = context;
        initBluetooth();
    }

    // Only stores the callback and context; adapter and manager stay as setContext left them.
    public void setCallback(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public boolean isDeviceConnected(String address) {
        // Addresses under 10 characters are rejected before getRemoteDevice, which throws on
        // malformed ones: "0", the stored no-device value, returns false, while
        // "00:11:22:33:44:55" (17 chars) passes. address must be non-null.
        if (address.length() < 10 || this.adapter == null || this.bluetoothManager == null) {
            return false;
        }
        BluetoothDevice device = this.adapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        // CONNECTING counts as connected, so a pending attempt is reported like an open link.
        if (this.bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED || this.bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTING) {
        	return true;
        }
        return false;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    // Returns true for any accepted address, even when already connected; then no new connectGatt
    // is made and the existing gatt is republished.
    public boolean connect(String address) {
        if (address.length() < 10 || this.adapter == null || this.bluetoothManager == null) {
            return false;
        }
        BluetoothDevice device = this.adapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        if (!(this.bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED || this.bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTING)) {
            gatt = device.connectGatt(this.context, false, this.gattCallback);
        }
        AppState.getInstance().bluetoothGatt = gatt;
        return true;
    }

    public void startScan() {
        if (this.adapter != null && this.adapter.isEnabled()) {
            this.adapter.startLeScan(this.leScanCallback);
        }

    }

    // Must pass the same leScanCallback instance given to startLeScan for the scan to stop.
    public void stopScan() {
        if (this.adapter != null && this.adapter.isEnabled()) {
            this.adapter.stopLeScan(this.leScanCallback);
        }

    }
}
