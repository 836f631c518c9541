/*
 * Stand-in for the Baidu location SDK's fix: the position of an Android location fix.
 */
package com.baidu.location;

import android.location.Location;

/**
 * Carries only a position; the SDK's fix also reports radius, location type and more.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(Location fix) {
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
