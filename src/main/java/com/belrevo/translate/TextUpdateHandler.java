/*
 * Handler that writes message text into Topv's views: message 1 sets the source text and message 2
 * the target text, each from msg.obj's toString, so obj must not be null. Other codes go to
 * Handler's default.
 */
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
            	owner.sourceText.setText(msg.obj.toString());
                break;
       case 2:
            	owner.targetText.setText(msg.obj.toString());
                break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
