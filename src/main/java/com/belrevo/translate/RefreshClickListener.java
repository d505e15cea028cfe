/*
 * Search-button handler that shows the status text, empties the found-device list, restarts the
 * BLE scan and refreshes the adapter so the emptied list is redrawn.
 */
package com.belrevo.translate;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {
	final BluetoothDeviceDialog owner;

    RefreshClickListener(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
	public void onClick(View view) {

        owner.statusText.setVisibility(View.VISIBLE);
        
		owner.devices.clear();
		BleScanner.getInstance().stopScan();
		BleScanner.getInstance().startScan();
		owner.adapter.notifyDataSetChanged();
	}
}
