/*
 * Single-method listener that receives one BleDevice through onResult.
 */
package com.belrevo.translate;

public interface Callback {
    public void onResult(BleDevice bleDevice);
}
