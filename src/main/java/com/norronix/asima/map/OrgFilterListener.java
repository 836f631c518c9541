/*
 * Redraws the markers when the filter radio group changes: radio0, radio1 and radio2 show types
 * one, two and three. Any other checked id, including -1 when the selection is cleared, changes
 * nothing, so typeAll is never requested from here.
 */
package com.norronix.asima.map;

import android.widget.RadioGroup;

import com.norronix.asima.R;

class OrgFilterListener implements RadioGroup.OnCheckedChangeListener {
    final LocationOverlay overlay;

    OrgFilterListener(LocationOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radio0:
                this.overlay.showMarkers(LocationOverlay.typeOne);
                break;
            case R.id.radio1:
                this.overlay.showMarkers(LocationOverlay.typeTwo);
                break;
            case R.id.radio2:
                this.overlay.showMarkers(LocationOverlay.typeThree);
                break;
            default:
                break;
        }
    }
}
