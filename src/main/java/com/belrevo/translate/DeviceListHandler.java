/*
 * Main-thread Handler for the device dialog. Message 1 carries a BleDevice scan result, which is
 * added to the owner's list unless its address is already present. Messages 2, 3 and 4, which
 * GattCallback sends, are accepted and do nothing; other codes go to the default Handler.
 */
package com.belrevo.translate;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

class DeviceListHandler extends Handler {
	final BluetoothDeviceDialog owner;
	
	DeviceListHandler(BluetoothDeviceDialog owner) {
	        this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
	 switch (msg.what) {
	     case 1:
	     	
	    	 BleDevice device = (BleDevice)msg.obj;
			 Map m = new HashMap();
	    	
	    	m.put("uuid","Id-"+device.getAddress()+"-"+device.getName());
	    	
	    	boolean c = false;
	    			// 判断是否已存在该设备
	    			
	    			for(int i=0;i<owner.devices.size();i++) {
	    				Map dv = (Map)owner.devices.get(i);
	    				
	    				// Duplicates are matched on the address between the first and second
	    				// dashes, so a device seen again under a different name is still skipped.
	    				if(((String)dv.get("uuid")).split("\\-")[1].equals(device.getAddress())) {
	    					c = true;
	    					break;
	    				}
	    			}
	    			
	    			if(!c) {
	    				// notifyDataSetChanged is needed because the adapter reads this same list
	    				// and only redraws when told.
	    				owner.devices.add(m);
	    				owner.adapter.notifyDataSetChanged();
	    			}
	        
	            break;
	        case 2:
	            
	            break;
	       case 3:
	            
	            break;
	       case 4:
	            
	            break;
	       default:
	            super.handleMessage(msg);
	            break;
	    }
	}
	};
