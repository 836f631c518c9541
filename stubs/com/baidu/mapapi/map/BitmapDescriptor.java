/*
 * Stand-in for the Baidu map SDK's marker image: the drawable resource it was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;
	private boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void recycle() {
		recycled = true;
	}
}
