/*
 * Runnable that stops BleManager's scanner-based scan. It does nothing when the scanner or the
 * callback is null, such as before any scan has started.
 */
package com.belrevo.translate;

class StopScanTask implements Runnable {
    final BleManager outer;

    StopScanTask(BleManager manager) {
        super();
        outer = manager;
    }

    @Override
    public void run() {
        if(outer.leScanner != null && outer.scanCallback != null) {
            outer.leScanner.stopScan(outer.scanCallback);
        }
    }

}
