/*
 * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS for Speak. When the reason is the home key, it sets
 * messageEnabled to "yes" and stores mode "dj"; a recent-apps reason is recognised but changes
 * nothing.
 */
package com.belrevo.translate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class HomeKeyReceiver extends BroadcastReceiver {
    final Speak speak;
    String SYSTEM_REASON = "reason";
    String SYSTEM_HOME_KEY = "homekey";
    String SYSTEM_RECENT_APPS = "recentapps";

    HomeKeyReceiver(Speak activity) {
        super();
        speak = activity;
    }

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        if (intent.getAction().equals(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent
                    .getStringExtra(SYSTEM_REASON);
            if (TextUtils.equals(reason, SYSTEM_HOME_KEY))// HomeKey
            {// 短按Home键
                speak.messageEnabled = "yes";
                speak.prefs.writeFile("mode", "dj");
                // Reading the value back from prefs keeps speak.mode equal to what is stored.
                speak.mode = speak.prefs.readFile("mode");
            } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {// 任务栈
            }
        }
    }

}
