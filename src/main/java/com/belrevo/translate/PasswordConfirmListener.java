package com.belrevo.translate;

import android.view.View;
import android.widget.Toast;

class PasswordConfirmListener implements View.OnClickListener{
	final BluetoothDeviceDialog owner;

    PasswordConfirmListener(BluetoothDeviceDialog owner) {
        this.owner = owner;
    }
	public void onClick(View view) {
	    if(owner.passwordInput.getText().toString().length()<=0){
	    	Toast.makeText(owner.context, "Please enter ", Toast.LENGTH_SHORT).show();
	    }
	    else{
	    	owner.dialog.dismiss();
	    	owner.actionListener.performAction(3, owner.passwordInput.getText().toString());
	    }
	}
}
