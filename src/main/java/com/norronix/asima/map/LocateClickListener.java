/*
 * Handles the locate button. It flags that a location was asked for, closes any open info window,
 * asks the location client for a fresh fix and shows a short toast.
 */
package com.norronix.asima.map;

import android.view.View;
import android.widget.Toast;

class LocateClickListener implements View.OnClickListener {
    final LocationOverlay overlay;

    LocateClickListener(LocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        this.overlay.locateRequested = true;
        this.overlay.baiduMap.hideInfoWindow();
        this.overlay.locationClient.requestLocation();
        Toast.makeText(this.overlay, "正在定位……", Toast.LENGTH_SHORT).show();
    }
}
