/*
 * LE scan callback for BleScanner. Each sighting becomes a BleDevice of type "s" with name,
 * address and signal strength. It is forwarded to the scanner's callback only when one is set and
 * the name matches one of two fixed names.
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanForwarder implements BluetoothAdapter.LeScanCallback{
	final BleScanner owner;

    LeScanForwarder(BleScanner owner) {
        this.owner = owner;
    }
	
   public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        // A null name becomes "" so the comparison cannot throw, but the BleDevice still receives
        // the raw, possibly null, name.
        String deviceName = bluetoothDevice.getName() == null?"":bluetoothDevice.getName();
       
       BleDevice bd = new BleDevice();
       bd.setName(bluetoothDevice.getName());
       bd.setAddress(bluetoothDevice.getAddress());
       bd.setType("s");
       bd.setRssi(rssi);
       
       if(owner.callback!=null&&(deviceName.equals("LEE")||deviceName.equals("Luyinbi"))) {
    	   owner.callback.onResult(bd);
       	}
    }
   
   }
