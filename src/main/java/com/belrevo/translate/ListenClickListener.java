/*
 * Toggles hands-free listening, using the listen button's label as state. With label ks and
 * checkReady passing, it switches to ts, sets hearType "s" and direction "h", starts listening in
 * mode 2 and plays the cue.
 */
package com.belrevo.translate;

import android.graphics.Color;
import android.view.View;

/**
 * A failed checkReady leaves label and state unchanged; any label other than ks restores ks, shows
 * a white "<->" and releases LtInstance.
 */
class ListenClickListener implements View.OnClickListener { ListenClickListener(Speak speak) { outer =speak; } final Speak outer; public void onClick(View v) { if (outer.listenButton.getText().equals(outer.getString(R.string.ks))) { if (outer.checkReady()) { outer.handsFreeActive = true; outer.listenButton.setText(outer.getString(R.string.ts)); outer.mainText.setText("--"); outer.mainText.setTextColor(Color.rgb(255, 255, 0)); outer.hearType = "s"; outer.direction = "h"; outer.startListening(2); outer.playSound(R.raw.di, 4); return; } return; } outer.handsFreeActive = false; outer.listenButton.setText(outer.getString(R.string.ks)); outer.mainText.setText("<->");  outer.mainText.setTextColor(Color.rgb(255, 255, 255)); LtInstance.getInstance().release(); } }
