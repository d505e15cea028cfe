/*
 * Confirm-button handler for BluetoothDeviceDialog's text field: empty input only shows a toast,
 * while any other text, spaces included, closes the dialog and goes to actionListener as action 3.
 */
package com.belrevo.translate;

import android.view.View;
import android.widget.Toast;

class EditConfirmListener implements View.OnClickListener{
	final BluetoothDeviceDialog owner;

    EditConfirmListener(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
	public void onClick(View view) {
	    if(owner.editInput.getText().toString().length()<=0){
	    	Toast.makeText(owner.context, "Please enter ", Toast.LENGTH_SHORT).show();
	    }
	    else{
	    	// The dialog closes before performAction runs, so the action always starts with it
	    	// dismissed.
	    	owner.dialog.dismiss();
	    	owner.actionListener.performAction(3, owner.editInput.getText().toString());
	    }
	}
}
