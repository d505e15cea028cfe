/*
 * Scanner callback that adds devices of type "s" to the dialog's list and refreshes the adapter.
 * It uses the same "Id-address-name" entry format and address-based duplicate check as
 * DeviceListHandler.
 */
package com.belrevo.translate;

import java.util.HashMap;
import java.util.Map;

class DeviceListUpdater implements Callback {
	final BluetoothDeviceDialog owner;

    DeviceListUpdater(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
    public void onResult(BleDevice device) {
    	// Devices of any other type are ignored and the list stays unchanged.
    	if(device.getType().equals("s")) {
    		Map m = new HashMap();
    		
    		m.put("uuid","Id-"+device.getAddress()+"-"+device.getName());
    		
    		boolean c = false;
    		// 判断是否已存在该设备
    		
    		for(int i=0;i<owner.devices.size();i++) {
    			Map dv = (Map)owner.devices.get(i);
    			
    			// Example: with "Id-AA:BB-LEE" stored, a new result for address "AA:BB" under any
    			// name is skipped.
    			if(((String)dv.get("uuid")).split("\\-")[1].equals(device.getAddress())) {
    				c = true;
    				break;
    			}
    		}
    		
    		if(!c) {
    			owner.devices.add(m);
    			owner.adapter.notifyDataSetChanged();
    		}
    	}
    }

}
