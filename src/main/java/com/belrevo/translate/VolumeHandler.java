/*
 * Handler for the study screen that logs the String carried by message 1 under a volume tag.
 * Message 2 is accepted and ignored, and other codes go to Handler's default.
 */
package com.belrevo.translate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class VolumeHandler extends Handler {
    final Study study;

    VolumeHandler(Study study) {
        this.study = study;
    }
    
   
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // obj must be a String here, or the cast throws.
            Log.i("音量:",(String) msg.obj);
                break;
        case 2:
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
