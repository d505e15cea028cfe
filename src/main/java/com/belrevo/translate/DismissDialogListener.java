/*
 * Cancel-button handler for the edit dialog; it closes the dialog without reading the entered text
 * or calling the action listener.
 */
package com.belrevo.translate;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
	final BluetoothDeviceDialog owner;

    DismissDialogListener(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
	}
