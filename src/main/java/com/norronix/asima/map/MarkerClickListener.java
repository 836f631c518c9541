/*
 * Opens the shared info window over a tapped marker. The marker title holds the organisation id
 * that showMarkers wrote, and it is parsed back and looked up in orgsById. The organisation's
 * name, address and a type-specific icon go into the overlay's info view, and the window is shown
 * at the marker's position without moving the camera.
 */
package com.norronix.asima.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.norronix.asima.R;
import com.norronix.asima.dto.CharteredOrgDO;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final LocationOverlay overlay;

    MarkerClickListener(LocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng latLng = marker.getPosition();
        // Markers without a title are skipped; a title that is not a number throws in
        // Integer.valueOf.
        String title = marker.getTitle();
        if (title != null && title.length() > 0) {
            int orgid = Integer.valueOf(title);
            // Markers are added only from orgsById, so any marker that can be clicked has its
            // entry here.
            CharteredOrgDO org = this.overlay.orgsById.get(orgid);
            if (org != null) {
                this.overlay.nameView.setText(org.getOrgName());
                this.overlay.addressView.setText(org.getOrgAddress());
                switch (org.getOrgType()) {
                    case LocationOverlay.typeOne:
                        this.overlay.markerIcon.setImageResource(R.drawable.location_3);
                        break;
                    case LocationOverlay.typeTwo:
                        this.overlay.markerIcon.setImageResource(R.drawable.location_4);
                        break;
                    case LocationOverlay.typeThree:
                        this.overlay.markerIcon.setImageResource(R.drawable.location_5);
                        break;
                    // An unknown type keeps whichever icon was shown last.
                    default:
                        break;
                }
                this.overlay.infoWindow = new InfoWindow(this.overlay.infoView, latLng, null);
                this.overlay.baiduMap.showInfoWindow(this.overlay.infoWindow);
            }
        }
        // Returns true for every marker, found or not, so the click counts as handled here.
        return true;
    }
}
