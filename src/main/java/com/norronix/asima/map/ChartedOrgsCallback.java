/*
 * Handles the reply to the organisation list request for LocationOverlay. On failure it only shows
 * the server's message as a toast. On success it parses the model JSON into CharteredOrgDO objects
 * and replaces the overlay's orgsById with a map keyed by org id. It then draws markers of every
 * type and finally opens an organisation selected earlier.
 */
package com.norronix.asima.map;

import com.google.gson.reflect.TypeToken;
import com.norronix.asima.dto.CharteredOrgDO;
import com.norronix.asima.http.ResultCallback;
import com.norronix.asima.http.ResultSupport;
import com.norronix.asima.util.AppHelper;
import com.norronix.asima.util.JsonHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Receives the organisation list, keys it by org id and draws every type.
 */
class ChartedOrgsCallback implements ResultCallback {
    final LocationOverlay overlay;

    ChartedOrgsCallback(LocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onResult(ResultSupport result) {
        if (!result.isSuccess()) {
            AppHelper.showToast(result.getMessage(), false);
            return;
        }
        List<CharteredOrgDO> orgs = JsonHelper.fromJson(result.getModel(), new TypeToken<List<CharteredOrgDO>>() {
        }.getType());
        // A new map each time, so a repeated reply keeps no old organisations. A null parse result
        // leaves the map empty.
        this.overlay.orgsById = new HashMap<Integer, CharteredOrgDO>();
        if (orgs != null) {
            for (CharteredOrgDO org : orgs) {
                // When two entries share an org id, the later one replaces the earlier.
                this.overlay.orgsById.put(org.getOrgId(), org);
            }
        }
        // orgsById is filled and the markers are drawn before showSelectedOrg runs.
        this.overlay.showMarkers(LocationOverlay.typeAll);
        // An organisation passed in by intent opens its info window.
        if (this.overlay.selectedOrgId != 0) {
            this.overlay.showSelectedOrg();
        }
    }
}
