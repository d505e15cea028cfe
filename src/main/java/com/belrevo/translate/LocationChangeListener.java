package com.belrevo.translate;

import android.location.Location;
import android.location.LocationListener;

/**
 * AppState reads the last known location when it needs one, so updates are not kept.
 */
class LocationChangeListener implements LocationListener {
	final AppState outer;

	LocationChangeListener(AppState state) {
		outer = state;
	}

	@Override
	public void onLocationChanged(Location location) {
	}
}
