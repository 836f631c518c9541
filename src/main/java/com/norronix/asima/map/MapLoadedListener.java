/*
 * Starts the organisation request only after the map has finished loading, by calling requestOrgs
 * on the overlay.
 */
package com.norronix.asima.map;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {
    final LocationOverlay overlay;

    MapLoadedListener(LocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onMapLoaded() {
        overlay.requestOrgs();
    }
}
