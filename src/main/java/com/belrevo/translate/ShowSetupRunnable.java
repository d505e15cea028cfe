package com.belrevo.translate;

import android.view.View;

/**
 * This must run on the UI thread.
 */
class ShowSetupRunnable implements Runnable { final StatusRefreshTask outer; ShowSetupRunnable(StatusRefreshTask statusRefreshTask) {  outer =statusRefreshTask; } public void run() { outer.outer.setupButton.setVisibility(View.VISIBLE); } }
