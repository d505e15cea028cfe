/*
 * Forwards BLE scan results to BleManager's callbackHandler one device at a time. Each result
 * becomes a message with what = 1; batch results and scan failures are only logged and send
 * nothing.
 */
package com.belrevo.translate;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Message;

import java.util.List;

class BleScanCallback extends ScanCallback {
    final BleManager outer;

    BleScanCallback(BleManager manager) {
        super();
        outer = manager;
    }

    @Override
    public void onBatchScanResults(List results){
        //多个设备返回的结果
        System.out.println("BLE// onBatchScanResults");
    }

    @Override
    public void onScanFailed(int errorCode){
        System.out.println("BLE// onScanFailed");
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result){
        System.out.println("BLE// onScanResult" + result);
        // 一次返回一个的结果
        String hdAddress = result.getDevice().getAddress();
        String hdName = result.getDevice().getName();
        int hdrssi = result.getRssi();
        Message msg = new Message();
        msg.what = 1;
        // The fields are joined by "#" as name, address, RSSI, so the receiver must split on "#".
        // A device with no name sends the text "null" as its first field.
        msg.obj = hdName + "#" + hdAddress + "#" + hdrssi;
        outer.callbackHandler.sendMessage(msg);
    }
}
