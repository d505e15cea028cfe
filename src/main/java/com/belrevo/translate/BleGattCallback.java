/*
 * Turns GATT events for the connection opened by BleManager into Message codes on the manager's
 * callbackHandler. It sends 3 for each notification value, 4 after service discovery succeeds and
 * 5 on disconnect. A connect event starts service discovery and stops the adapter-level LE scan.
 * Discovery then stores the characteristic whose UUID is 0000fff1-0000-1000-8000-00805f9b34fb in
 * the manager and enables notifications on it, which is what lets onCharacteristicChanged receive
 * values. The calls go through the static BleManager.gatt rather than the gatt argument, so that
 * field must already hold this connection.
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;

import java.util.List;

class BleGattCallback extends BluetoothGattCallback {
	/**
	 * Owner whose callbackHandler receives every message sent here and whose notifyCharacteristic
	 * field is filled during discovery.
	 */
	final BleManager manager;
	BleGattCallback(BleManager m) {
		manager=m;
	}
	// 特征值变化通知
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
			if (characteristic.getValue() != null) {
				Message msg=new Message();
				msg.what=3;
				// The empty string is sent when no pattern below matches, so each non-null value
				// still produces one what=3 message.
				msg.obj="";
				// Bytes 2 to 4 choose the result. With byte 2 = -95 and byte 3 = 1, byte 4 values
				// 1, 2 and 3 give "d", "u" and "y". With byte 2 = -94 and byte 3 = 3, the signed
				// byte 4 itself is sent as text, so 7 becomes "7".
				if (characteristic.getValue()[2] == -95
						&& characteristic.getValue()[3] == 1
						&& characteristic.getValue()[4] == 1) {
					msg.obj="d";
				} else if (characteristic.getValue()[2] == -95
						&& characteristic.getValue()[3] == 1
						&& characteristic.getValue()[4] == 2) {
					msg.obj="u";
				} else if (characteristic.getValue()[2] == -95
						&& characteristic.getValue()[3] == 1
						&& characteristic.getValue()[4] == 3) {
					msg.obj="y";
				} else if (characteristic.getValue()[2] == -94
						&& characteristic.getValue()[3] == 3) {
					msg.obj=characteristic.getValue()[4]+"";
				}
				manager.callbackHandler.sendMessage(msg);
				System.out.println("通知返回:" + characteristic.getValue().toString());
			}
	}

	// 成功读取特征值
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		System.out.println("onCharacteristicRead"
				+ characteristic.getValue().toString());
	}

	// 成功写特征值
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		System.out.println("--------write success----- status:" + status);
	}

	// 连接状态变化
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			BleManager.gatt.discoverServices();// 发现服务
			System.out.println("蓝牙连接成功");
			// Stops the scan that was started through leScanCallback, the path used below Android
			// 6.0.
			manager.adapter.stopLeScan(manager.leScanCallback);
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			System.out.println("蓝牙连接断开");
			BleManager.gatt.close();
			Message msg = new Message();
			msg.what = 5;
			manager.callbackHandler.sendMessage(msg);
		}
	}

	// 写描述成功
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		System.out.println("onDescriptorWriteonDescriptorWrite = " + status
				+ ", descriptor =" + descriptor.getUuid().toString());
	}

	// 读取rssi信号强度
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		System.out.println("rssi = " + rssi);
	}

	// 发现服务
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			List<BluetoothGattService> services = gatt.getServices();
			for (BluetoothGattService gattService : services) {
				List<BluetoothGattCharacteristic> gattcharacteristics = gattService
						.getCharacteristics();
				for (final BluetoothGattCharacteristic characteristic : gattcharacteristics) {
					System.out.println("UUID = "
							+ characteristic.getUuid().toString());
					if (characteristic.getUuid().toString()
							.equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
						// If more than one characteristic matches, the one found last stays
						// stored.
						manager.notifyCharacteristic = characteristic;
						BleManager.gatt.setCharacteristicNotification(
								characteristic, true);
					}

				}
			}
			// Sent even when no characteristic matched, so what=4 only tells that discovery
			// succeeded.
			Message msg = new Message();
			msg.what = 4;
			manager.callbackHandler.sendMessage(msg);
		} else {
			System.out.println("未找到服务");
		}
	}
}
