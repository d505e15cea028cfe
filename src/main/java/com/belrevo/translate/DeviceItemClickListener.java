/*
 * Tapping a found device stops scanning, saves its address under "uuid", closes the dialog and
 * reports action 2 to the listener.
 */
package com.belrevo.translate;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class DeviceItemClickListener implements AdapterView.OnItemClickListener{
	final BluetoothDeviceDialog owner;

    DeviceItemClickListener(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        BleScanner.getInstance().stopScan();
		
		// Splitting on "-" and taking index 1 yields the address, e.g. "Id-12:34:56:78:9A:BC-LEE"
		// gives "12:34:56:78:9A:BC".
		String mac = ((String)((Map)owner.devices.get(position)).get("uuid")).split("\\-")[1];
		owner.prefs.writeFile("uuid", mac);
		owner.dialog.dismiss();
		owner.actionListener.performAction(2, "");
	}
}
