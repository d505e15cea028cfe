/*
 * Dispatches Search's messages on the thread that created this handler. 1 passes a string to
 * Search.handleMessage, 2 asks the user to enable Bluetooth with request code 101, 4 saves the
 * device and closes, and 5 stops the ripple and shows the jjb prompt. Other codes go to Handler's
 * default handling.
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
    final Search outer;

    SearchHandler(Search search) {
        super();
        outer = search;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 1:
                outer.handleMessage((String) msg.obj);
                break;
            case 2:
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                outer.startActivityForResult( enableBtIntent ,101);
                break;
            case 4://跳出此页面
                // The device is written under "uuid" before finish, so the choice persists after
                // the screen closes.
                outer.store.writeFile("uuid",  outer.device);
                outer.rippleLayout.stopRippling();
                outer.finish();
                break;
            case 5:
                outer.rippleLayout.stopRippling();
                AppState.getInstance().showProgress(outer, outer.getString(R.string.jjb));
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
