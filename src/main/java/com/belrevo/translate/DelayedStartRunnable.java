/*
 * Runs on the UI thread after DelayedStartTask starts listening: sets listeningActive, zeroes
 * lapCount and turnCount, plays R.raw.di and shows a yellow "--".
 */
package com.belrevo.translate;

import android.graphics.Color;

class DelayedStartRunnable implements Runnable { final DelayedStartTask outer; DelayedStartRunnable(final DelayedStartTask delayedStartTask) {  outer =delayedStartTask; } @Override public void run() { outer.outer.listeningActive = true; outer.outer.lapCount = 0; outer.outer.turnCount = 0; outer.outer.playSound(R.raw.di, 3); outer.outer.mainText.setText("--"); outer.outer.mainText.setTextColor(Color.rgb(255, 255, 0)); } }
