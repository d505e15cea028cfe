package com.belrevo.translate;

/**
 * Visibility 4 is View.INVISIBLE, so the hidden views keep their layout space.
 */
class DisconnectedRunnable implements Runnable { final StatusCallback outer; DisconnectedRunnable(StatusCallback statusCallback) {  outer =statusCallback; } public void run() { outer.outer.setupButton.setVisibility(4); outer.outer.statusText.setVisibility(4); outer.outer.repeatButton.setBackgroundResource(R.drawable.shape_lx); outer.outer.repeatButton.invalidate(); } }
