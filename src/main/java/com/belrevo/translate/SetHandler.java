/*
 * Handles Set's messages. Code 3 stores its string under "ddl", 11 downloads updateUrl, and 5 is
 * ignored on purpose.
 */
package com.belrevo.translate;

import android.os.Handler;
import android.os.Message;

class SetHandler extends Handler {
    final Set outer;

    SetHandler(Set set) {
        super();
        outer = set;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // "d" and "u" are never stored, and "0" is saved as "3": "0" becomes "3" while "7"
                // stays "7".
                if(!((String) msg.obj).equals("d") && !((String) msg.obj).equals("u"))
                {
                    if (((String) msg.obj).equals("0")) {
                        msg.obj = "3";
                    }
                    outer.store.writeFile("ddl",  (String) msg.obj);
                }
                break;
            case 5:
                break;
            case 11:
                outer.startUpdate(outer.updateUrl);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

}
