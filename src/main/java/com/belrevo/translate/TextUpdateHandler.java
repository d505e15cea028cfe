package com.belrevo.translate;

import android.os.Handler;
import android.os.Message;

class TextUpdateHandler extends Handler {
	final Topv owner;

    TextUpdateHandler(Topv owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            	owner.yuvText.setText(msg.obj.toString());
                break;
       case 2:
            	owner.yivText.setText(msg.obj.toString());
                break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
