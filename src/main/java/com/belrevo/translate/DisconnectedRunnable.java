package com.belrevo.translate;

import android.view.View;

/**
 * INVISIBLE keeps the hidden views' layout space.
 */
class DisconnectedRunnable implements Runnable { final StatusCallback outer; DisconnectedRunnable(StatusCallback statusCallback) {  outer =statusCallback; } public void run() { outer.outer.setupButton.setVisibility(View.INVISIBLE); outer.outer.statusText.setVisibility(View.INVISIBLE); outer.outer.repeatButton.setBackgroundResource(R.drawable.shape_lx); outer.outer.repeatButton.invalidate(); } }
