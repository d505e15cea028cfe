/*
 * Negative-button handler for the device picker that dismisses the dialog it was clicked on.
 */
package com.belrevo.translate;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	final BluetoothDeviceDialog owner;

    CancelDialogListener(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
	public void onClick(DialogInterface dialogInterface, int i) {
	    dialogInterface.dismiss();
	}
	}
