/*
 * LE scan callback held by BluetoothDeviceDialog. It builds a type "s" BleDevice for each sighting
 * and sends it as message 1 to the owner's handler, which adds it to the list, but only for
 * devices named "LEE".
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

class LeScanListener implements BluetoothAdapter.LeScanCallback{
	final BluetoothDeviceDialog owner;

    LeScanListener(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
	
   public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        String deviceName = bluetoothDevice.getName() == null?"":bluetoothDevice.getName();
       
       BleDevice bd = new BleDevice();
       bd.setName(bluetoothDevice.getName());
       bd.setAddress(bluetoothDevice.getAddress());
       bd.setType("s");
       bd.setRssi(rssi);
       
       // The message is built for every sighting but sent only when the name matches; a null name
       // becomes "" and is dropped.
       Message msg = new Message();
	   	msg.what = 1;
	   	msg.obj = bd;
	   	
       if(deviceName.equals("LEE")) {
    	   owner.handler.sendMessage(msg);
       }
    }
   
   }
