/*
 * Handles GATT events for BleScanner's connection and reports them as BleDevice objects to
 * manager.callback, skipping the report when no callback is set. Type "t" carries a notification
 * result. Type "l" carries link state: "0" with the device address after discovery, and "-1" on
 * disconnect. All calls use the static BleScanner.gatt: discovery starts on connect, and
 * notifications are enabled on the 0000fff1 characteristic once services are found. The connected
 * address is also saved to the private file "uuid" through manager.fileStore.
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.List;

class GattCallbackForwarder extends BluetoothGattCallback {
	final BleScanner manager;

	GattCallbackForwarder(BleScanner m) {
		manager = m;
	}

	// 特征值变化通知
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		if (characteristic.getValue() != null) {
			// Stays null when no pattern matches, so a "t" result can carry a null value.
			String mid = null;
			// With byte 2 = -95 and byte 3 = 1, byte 4 values 1, 2 and 3 map to "d", "u" and "y".
			// With byte 2 = -94 and byte 3 = 3, byte 4 is sent as signed decimal text, so -5
			// becomes "-5".
			if (characteristic.getValue()[2] == -95
					&& characteristic.getValue()[3] == 1
					&& characteristic.getValue()[4] == 1) {
				mid = "d";
			} else if (characteristic.getValue()[2] == -95
					&& characteristic.getValue()[3] == 1
					&& characteristic.getValue()[4] == 2) {
				mid = "u";
			} else if (characteristic.getValue()[2] == -95
					&& characteristic.getValue()[3] == 1
					&& characteristic.getValue()[4] == 3) {
				mid = "y";
			} else if (characteristic.getValue()[2] == -94
					&& characteristic.getValue()[3] == 3) {
				mid = characteristic.getValue()[4] + "";
			}
			BleDevice o = new BleDevice();
			o.setType("t");
			o.setValue(mid);

			if (manager.callback != null) {
				manager.callback.onResult(o);
			}
			System.out
					.println("通知返回:" + characteristic.getValue().toString());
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
			BleScanner.gatt.discoverServices();// 发现服务
			System.out.println("蓝牙连接成功");
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			System.out.println("蓝牙连接断开");
			// Link loss is reported as type "l" with value "-1"; no address is set on it.
			BleDevice o = new BleDevice();
			o.setType("l");
			o.setValue("-1");
			if (manager.callback != null) {
				manager.callback.onResult(o);
			}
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
					if (characteristic
							.getUuid()
							.toString()
							.equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
						BleScanner.gatt.setCharacteristicNotification(characteristic, true);
					}

				}
			}
			// Reported even if no fff1 characteristic was present, so "0" means only that
			// discovery succeeded.
			BleDevice o = new BleDevice();
			o.setType("l");
			o.setValue("0");
			o.setAddress(BleScanner.gatt.getDevice().getAddress());
			// Written before the callback runs. A failed write goes unnoticed because the boolean
			// result is dropped.
			manager.fileStore.writeFile("uuid", BleScanner.gatt.getDevice().getAddress());
			if (manager.callback != null) {
				manager.callback.onResult(o);
			}
			
		} else {
			System.out.println("未找到服务");
		}
	}
}
