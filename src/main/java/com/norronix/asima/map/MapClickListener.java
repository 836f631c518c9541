/*
 * Closes the info window when the map itself is tapped. Taps on points of interest return false
 * and are not handled here.
 */
package com.norronix.asima.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final LocationOverlay overlay;

    MapClickListener(LocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        this.overlay.baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }
}
