/*
 * Stand-in for the Baidu map SDK's image factory. It needs no context, since the app calls it
 * before its activity is created.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
