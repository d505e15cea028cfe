/*
 * Runnable that ends the legacy adapter-level LE scan, using the same leScanCallback it was
 * started with.
 */
package com.belrevo.translate;

class StopLeScanTask implements Runnable {
    final BleManager outer;

    StopLeScanTask(BleManager manager) {
        super();
        outer = manager;
    }

    @Override
    public void run() {
        outer.adapter.stopLeScan(outer.leScanCallback);
    }

}
