/*
 * Handler for Speak's Bluetooth and recording events, switching on msg.what. 1 passes the address
 * to handleConnect, and 2 asks to enable Bluetooth with request code 101. 3 maps "d", "u" and "y"
 * to start, stop and replay. 4 saves uuid as the device with shape_lx, and 5 resets it to "0" with
 * shape_hx.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Cases 4 and 5 keep the prefs "uuid" and AppState.connectedDevice in step, and "0" is the value
 * other code reads as no stored device.
 */
class UiHandler extends Handler { final Speak outer; UiHandler(Speak speak) { outer =speak; } @SuppressLint({"NewApi"}) @Override public void handleMessage(Message msg) { switch (msg.what) { case 1: outer.handleConnect((String) msg.obj); break; case 2: outer.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101); return; case 3: if (msg.obj.equals("d")) { outer.startRecording(); return; } else if (msg.obj.equals("u")) { outer.stopRecording(); return; } else if (msg.obj.equals("y") && outer.pendingText != null) { outer.playBase64Audio(outer.pendingText, "e"); return; } else { return; } case 4: BleManager.getInstance().stopScan(); outer.prefs.writeFile("uuid", outer.uuid); AppState.getInstance().connectedDevice = outer.uuid; outer.repeatButton.setBackgroundResource(R.drawable.shape_lx); outer.repeatButton.invalidate(); return; case 5: outer.prefs.writeFile("uuid", "0"); AppState.getInstance().connectedDevice = "0"; outer.repeatButton.setBackgroundResource(R.drawable.shape_hx); outer.repeatButton.invalidate(); return; default: super.handleMessage(msg); return; } } }
