package com.belrevo.translate;

/**
 * Visibility 0 is View.VISIBLE. This must run on the UI thread.
 */
class ShowSetupRunnable implements Runnable { final StatusRefreshTask outer; ShowSetupRunnable(StatusRefreshTask statusRefreshTask) {  outer =statusRefreshTask; } public void run() { outer.outer.setupButton.setVisibility(0); } }
