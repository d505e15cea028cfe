/*
 * Process-wide singleton holding the connected device, the speech key, the chosen device type, a
 * shared UI handler, Bluetooth objects and small helpers. lookupAddress turns the last known
 * location into one address line, and returns "e" when there is no provider, no fix, no geocoder result or
 * an IO error. showProgress shows a MessageDialog and starts a DismissDialogTask thread for it.
 * isChinese checks the locale's language code.
 */
package com.belrevo.translate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class AppState {
	private static final AppState instance = new AppState();
	private AppState() {
	}

	public static AppState getInstance() { return instance; }
	public String connectedDevice = "0";
	public String speechKey = "0";
	public String deviceType = "";
	/**
	 * Topv sets this handler; ResultRunnable sends to it only when it is non-null.
	 */
	public Handler handler = null;
	public BluetoothAdapter bluetoothAdapter;
	public BluetoothGatt bluetoothGatt;
	private HttpURLConnection http = null;
	public String deviceName;
	public String screen;
	public String developmentMode;
	public String packageName;
	public String serverIp;

	LocationListener locationListener = new LocationChangeListener(this);

	/**
	 * The network provider wins when both are enabled; if neither is enabled the result is null.
	 */
	private String getLocationProvider(LocationManager mgr) {
		List<String> lst = mgr.getProviders(true);
		String p = null;
		if (lst.contains(LocationManager.NETWORK_PROVIDER)) {
			p = LocationManager.NETWORK_PROVIDER;
		} else if (lst.contains(LocationManager.GPS_PROVIDER)) {
			p = LocationManager.GPS_PROVIDER;
		}
		return p;
	}



	public String lookupAddress(LocationManager manager, Geocoder geocoder) {
		String r="e";
		String p = this.getLocationProvider(manager);
		if (p == null) {
			return r;
		}
		Location l = manager.getLastKnownLocation(p);
		if (l == null) {
			return r;
		}

		try {
			List<Address> addrs = geocoder.getFromLocation(
					l.getLatitude(), l.getLongitude(), 1);
			if(addrs != null){
				Address address;
				if (addrs.size() > 0) {
					// The loop runs once, so only the first address's first line is used.
					for (int i = 0; i < 1; i++) {
						if (i < addrs.size()) {
							address = addrs.get(i);
							r=address.getAddressLine(0);
						}
					}
				}
			}
		} catch (IOException e){
			e.printStackTrace();
		}
		return r;
	}

	//弹出一个窗口
	public void showProgress(Context context, String message) {
		final MessageDialog dialog = new MessageDialog(context, message);
		dialog.show();
		new Thread(new DismissDialogTask(this, dialog)).start();
	}

	/**
	 * The one place that reads the setting belrevo.remote (a Java system property such as
	 * http://127.0.0.1:8089). When it is set, every remote address keeps its path and query and goes
	 * to that server instead; unset, the address stays as it is.
	 */
	static String endpoint(String address) {
		String remote = System.getProperty("belrevo.remote");
		if (remote == null) {
			return address;
		}
		return remote + address.replaceFirst("^[a-z]+://[^/]+", "");
	}

	public boolean isChinese(Context context)
	{
		// The check is on the language code only; a "zh" locale in any region returns true.
		String language = context.getResources().getConfiguration().locale.getLanguage();
		return language.endsWith("zh");
	}
}
