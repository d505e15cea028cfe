/*
 * Dialog button listener that does nothing, so a press only causes the dialog's default dismiss.
 */
package com.belrevo.translate;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final Study study;

    EmptyClickListener(Study study) {
        this.study = study;
    }
    
	public void onClick(DialogInterface dialog, int which){
	}
}
