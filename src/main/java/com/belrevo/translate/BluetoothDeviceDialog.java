/*
 * Builds a Bluetooth device picker and a text-entry dialog inside the given Context, which must
 * also implement ConnectionActionListener. Opening the picker starts a BLE scan whose results are
 * added to the devices list that backs the adapter. Helper listeners and handlers reach back into
 * its package-private fields (dialog, adapter, devices, prefs, handler, actionListener). The
 * single dialog field holds whichever dialog was shown last, so dismissing through it affects only
 * that one.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceDialog {
	
	AlertDialog dialog = null; 
	SimpleAdapter adapter = null;
	TextView statusText = null;
	/**
	 * Each entry is a Map with one "uuid" key formatted "Id-<address>-<name>"; the adapter
	 * displays it, and the click handler and duplicate checks split it on "-".
	 */
	List devices = new ArrayList();
	private ListView deviceList = null;
	EditText editInput = null;
	ConnectionActionListener actionListener;

	private ScanCallback scanCallback = null;
	
	
	Context context;
	
	Handler handler;
	FileStore prefs;
	
	public BluetoothDeviceDialog(Context cx) {
		context = cx;
		prefs = new FileStore(cx);
		// The cast throws ClassCastException at construction if the context does not implement
		// ConnectionActionListener.
		actionListener = (ConnectionActionListener) cx;
		handler = new DeviceListHandler(this);
		
	}
	
	/**
	    * 连接蓝牙
	    * */
	    static BluetoothGatt gatt;
	    @SuppressLint("NewApi")
		BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener(this);
	    @SuppressLint("NewApi")
		private final BluetoothGattCallback gattCallback = new GattCallback(this);
	    
	    private View createEditView(String text) {
			View infoView = LayoutInflater.from(context).inflate(R.layout.passd, null);
			editInput = (EditText) infoView.findViewById(R.id.txtpsw);
			
			editInput.setText(text);
			return infoView;
		}

	    private void showDeviceDialog(View deviceView) {
			dialog = new AlertDialog.Builder(context)
	    	        .setView(deviceView)
	    	        .setPositiveButton(context.getString(R.string.sous), null)
	    	        .setNegativeButton(context.getString(R.string.quxx), new CancelDialogListener(this))
	    	        .create();
		    dialog.show();
		    
	    	// The positive button's listener is set after show() because getButton only returns
	    	// the button once the dialog is shown. Replacing the builder's null listener this way
	    	// keeps the dialog open when Search is pressed.
	    	Button searchButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
	    	searchButton.setOnClickListener(new RefreshClickListener(this));
	    }
	    
	    private View createDeviceListView() {
			// Registers DeviceListUpdater as the scanner's callback so each scan result is added
			// to devices, then starts scanning.
			BleScanner.getInstance().setCallback(new DeviceListUpdater(this), context);
			BleScanner.getInstance().startScan();

	        LayoutInflater layoutInflater = LayoutInflater.from(context);

	        View deviceView = layoutInflater.inflate(R.layout.wifi, null);
	        deviceList = (ListView) deviceView.findViewById(R.id.listwifi);

	        statusText = (TextView) deviceView.findViewById(R.id.bsst);
	        
	        // Binds each Map's "uuid" string to the txtadd view of the cell layout, so the row
	        // shows the whole "Id-address-name" text.
	        adapter = new SimpleAdapter(
			context,
			devices,
			R.layout.cell_wifi,
			new String[] {"uuid"},
			new int[] {R.id.txtadd}
			); 
			
			deviceList.setAdapter(adapter);
			deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
			
	        return deviceView;
	        
		}

	    
		private void showEditDialog(View editView) {
			dialog = new AlertDialog.Builder(context)
    	        .setView(editView)
    	        .setPositiveButton("Confirm", null)
    	        .setNegativeButton("Cancel", new DismissDialogListener(this))
    	        .create();
			
		    dialog.show();
		    
	        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
	        confirmButton.setOnClickListener(new EditConfirmListener(this));
		}

		/**
		 * Opens the device picker: builds the list view, which starts a scan, then shows it in a
		 * dialog whose positive button restarts the scan.
		 */
		public void showDeviceList(int result) {
			View deviceView = createDeviceListView();
			showDeviceDialog(deviceView);
		}

		/**
		 * Shows a one-field dialog prefilled with text; Confirm is handled by EditConfirmListener
		 * and Cancel just dismisses.
		 */
		public void showEditPrompt(int result,String text) {
			View editView = createEditView(text);
			showEditDialog(editView);
		}

		
	   
		
}
