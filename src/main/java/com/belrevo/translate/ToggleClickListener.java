/*
 * Uses the centre button's label as the scan state. Showing sous starts the ripple and a
 * BleManager scan, then relabels the button tiz; any other label restores sous and stops both.
 */
package com.belrevo.translate;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final Search outer;

    ToggleClickListener(Search search) {
        super();
        outer = search;
    }

    @Override
    public void onClick(View v){
        if (outer.centerButton.getText().toString().equals(outer.getString(R.string.sous))){
            outer.rippleLayout.startRippling();
            BleManager.getInstance().startScan();
            outer.centerButton.setText(outer.getString(R.string.tiz));
        }else {
            outer.centerButton.setText(outer.getString(R.string.sous));
            BleManager.getInstance().stopScan();
            outer.rippleLayout.stopRippling();
        }
    }

}
