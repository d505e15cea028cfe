/*
 * Dialog button handler that takes no action; it only keeps a Speak reference.
 */
package com.belrevo.translate;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener { final Speak outer; ExitCancelListener(Speak speak) { outer =speak; } public void onClick(DialogInterface dialog, int which) { } }
