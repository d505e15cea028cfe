/*
 * Receives BLE GATT events for the connection held in BluetoothDeviceDialog.gatt and turns them
 * into BleDevice messages on the owner's handler. A connect starts service discovery and stops the
 * LE scan. Discovery enables notifications on one characteristic, saves the device address and
 * sends message 3. Notifications are decoded into short values and sent as message 4, while a
 * disconnect closes the shared connection and sends message 2. Read, write, descriptor and RSSI
 * callbacks only print.
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;

class GattCallback extends BluetoothGattCallback{
	final BluetoothDeviceDialog owner;

    GattCallback(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
	
    public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        if(characteristic.getValue()!=null) {
        	String v = null;
        	
        	// Decoding reads bytes 2 to 4. When byte 2 is -95 and byte 3 is 1, byte 4 values 1, 2
        	// and 3 give "d", "u" and "y". When byte 2 is -94 and byte 3 is 3, byte 4 is sent as a
        	// signed decimal, e.g. 0x05 gives "5". Any other pattern sends a null value.
        	if(characteristic.getValue()[2]==(-95)&&characteristic.getValue()[3]==0x01&&characteristic.getValue()[4]==0x01) {
        		v = "d";
        	}
        	else if(characteristic.getValue()[2]==(-95)&&characteristic.getValue()[3]==0x01&&characteristic.getValue()[4]==0x02) {
        		v = "u";
        	}
        	else if(characteristic.getValue()[2]==(-95)&&characteristic.getValue()[3]==0x01&&characteristic.getValue()[4]==0x03) {
        		v = "y";
        	}
        	else if(characteristic.getValue()[2]==(-94)&&characteristic.getValue()[3]==0x03) {
        		v = "" + (int) characteristic.getValue()[4];
        	}
        	// A BleDevice of type "t" is sent as message 4 even when no pattern matched.
        	BleDevice bd = new BleDevice();
	        bd.setType("t");
	        bd.setValue(v);
        	
        	Message msg = new Message();
		   	msg.what = 4;
	    	msg.obj = bd;
	    	owner.handler.sendMessage(msg);
            System.out.println("通知返回:" + characteristic.getValue().toString());
        }
    }

    /**
     * 特征值修改回应
     * */
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        System.out.println("--------write success----- status:" + status);
    }

    /**
     * 特征值读取回应
     * */
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        System.out.println("onCharacteristicRead" + characteristic.getValue().toString());
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        System.out.println("onDescriptorWriteonDescriptorWrite = " + status + ", descriptor =" + descriptor.getUuid().toString());
    }

    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Calls the static gatt rather than this callback's gatt argument, so the static field
            // must refer to this connection.
            BluetoothDeviceDialog.gatt.discoverServices();
            System.out.println("蓝牙连接成功");
            // Stops the scan registered with owner.leScanCallback, using the adapter held by
            // AppState.
            AppState.getInstance().bluetoothAdapter.stopLeScan(owner.leScanCallback);
            
            
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            System.out.println("蓝牙连接断开");
            BluetoothDeviceDialog.gatt.close();
            
            // The disconnect is reported as type "l" with value "-1", against "0" after a
            // successful discovery.
            BleDevice bd = new BleDevice();
	        bd.setType("l");
	        bd.setValue("-1");
        	Message msg = new Message();
		   	msg.what = 2;
	    	msg.obj = bd;
	    	owner.handler.sendMessage(msg);
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        System.out.println("rssi = " + rssi);
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
        	 // Walks every characteristic of every service and turns on local notifications for
        	 // each one whose UUID string matches.
        	 for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
                 for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                     System.out.println("UUID = " + characteristic.getUuid().toString());
                     if (characteristic.getUuid().toString().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                         BluetoothDeviceDialog.gatt.setCharacteristicNotification(characteristic, true);
                     }
                 }
             }
        	 
        	 BleDevice bd = new BleDevice();
	         bd.setType("l");
	         bd.setValue("0");
	         bd.setAddress(BluetoothDeviceDialog.gatt.getDevice().getAddress());
        	 // The address is saved under "uuid", the same key DeviceItemClickListener writes when
        	 // a device is picked.
        	 owner.prefs.writeFile("uuid", BluetoothDeviceDialog.gatt.getDevice().getAddress());
        	 Message msg = new Message();
	   	// Message 3 carries type "l", value "0" and the address; DeviceListHandler's case 3 does
	   	// nothing with it.
	   	msg.what = 3;
	   	msg.obj = bd;
	   	
	   	owner.handler.sendMessage(msg);
        }
        else {
            // On a failed discovery no message is sent and no address is saved.
            System.out.println("未找到服务");
        }
    }

   
}
