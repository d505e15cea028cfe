/*
 * Runs on the UI thread for a finished result. It forwards text "e" as message 1 to
 * AppState.handler when Speak.messageEnabled is "yes" and a handler is set. It then queues
 * AsrResultTask and cycles the SCO route based on Speak.hearType.
 */
package com.belrevo.translate;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ResultRunnable implements Runnable {
    final AsrResultHandler outer;
    private final JSONObject result;

    ResultRunnable(AsrResultHandler handler, JSONObject reply) {
        super();
        outer = handler;
        result = reply;
    }

    @Override
    public void run() {
        try {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result.getString("e");
            if (outer.outer.messageEnabled.equals("yes") && AppState.getInstance().handler != null) {
                AppState.getInstance().handler.sendMessage(msg);
            }
            // AsrResultTask is only queued here, so it runs after this method returns, which is
            // after the sleeps below.
            outer.outer.runOnUiThread(new AsrResultTask(this, result));

            // Type "e" closes SCO and reopens it 500 ms later, while "s" opens it and then closes
            // it. Either sleep blocks the UI thread for 500 ms.
            if (outer.outer.hearType.equals("e")) {
                outer.outer.setBluetoothMode(2);
                try {Thread.sleep(500);} catch (InterruptedException e1) {e1.printStackTrace();}
                outer.outer.setBluetoothMode(1);
            } else if (outer.outer.hearType.equals("s")) {
                outer.outer.setBluetoothMode(1);
                try {Thread.sleep(500);} catch (InterruptedException e1) {e1.printStackTrace();}
                outer.outer.setBluetoothMode(2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
