/*
 * Receives location updates for LocationOverlay and shares its mapView, baiduMap, firstFix and
 * locateRequested fields. Every update moves the my-location marker. The camera moves only while
 * one of the two flags is set, and both are cleared together, so later updates move the marker
 * without pulling the map back.
 */
package com.norronix.asima.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * Shows each fix as my location; centres the map on the first fix and after the locate button.
 */
class OverlayLocationListener implements BDLocationListener {
    final LocationOverlay overlay;

    OverlayLocationListener(LocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes can still arrive while the map view is being destroyed.
        if (location == null || this.overlay.mapView == null) {
            return;
        }
        // The marker position is set on every update, whatever the flags say.
        this.overlay.baiduMap.setMyLocationData(new MyLocationData(location.getLatitude(), location.getLongitude()));
        if (this.overlay.firstFix || this.overlay.locateRequested) {
            this.overlay.firstFix = false;
            this.overlay.locateRequested = false;
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The camera animates to the new point rather than jumping there.
            this.overlay.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }
}
