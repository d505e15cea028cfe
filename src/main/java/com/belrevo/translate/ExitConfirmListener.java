/*
 * Dialog button handler that ends the app by killing the current process at once, so activity
 * lifecycle callbacks do not run.
 */
package com.belrevo.translate;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener { final Speak outer; ExitConfirmListener(Speak speak) { outer =speak; } public void onClick(DialogInterface dialog, int which) { android.os.Process.killProcess(android.os.Process.myPid()); } }
