/*
 * Dialog button listener that does nothing, so a click only closes the dialog; the Set reference
 * is never read.
 */
package com.belrevo.translate;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final Set outer;

    NoOpDialogListener(Set set) {
        super();
        outer = set;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }

}
