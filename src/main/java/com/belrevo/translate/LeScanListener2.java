/*
 * Forwards each scan hit to BleManager's callbackHandler as what=1 with the text
 * "name#address#rssi". A device with no name gives "null" in the first field, and an rssi of -60
 * ends the text with "#-60".
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

/**
 * 扫描回调，把设备名、地址和信号强度发给处理器
 */
class LeScanListener2 implements BluetoothAdapter.LeScanCallback {

	final BleManager manager;

	LeScanListener2(BleManager m) {
		manager = m;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		Message message = new Message();
		message.what = 1;
		message.obj = device.getName() + "#" + device.getAddress() + "#" + rssi;
		manager.callbackHandler.sendMessage(message);
	}
}
