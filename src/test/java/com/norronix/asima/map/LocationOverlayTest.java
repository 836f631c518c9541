/*
 * Drives the LocationOverlay map activity under Robolectric against the local backend and the
 * BaiduMap and LocationClient classes the tests run against, then reads back what the activity
 * handed to the map. openMap builds and sets up the activity, then waits until either its
 * organisation map is filled or a toast has appeared. Each test therefore starts after the
 * organisation request has ended, whether it succeeded or failed. The tests cover marker icons and
 * filtering, the info window, opening on one organisation, centring on a location fix, and the
 * error toasts.
 */
package com.norronix.asima.map;

import static com.norronix.asima.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.norronix.asima.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationOverlayTest {
	/**
	 * Only the tests that need the backend start it. In the others it stays null, tearDown skips
	 * it, and the activity finds no server.
	 */
	private BackendServer backend;

	@After
	public void tearDown() {
		if (backend != null) {
			backend.stop();
		}
	}

	private LocationOverlay openMap(String institutionId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationOverlay.class);
		if (institutionId != null) {
			intent.putExtra("institutionId", institutionId);
		}
		LocationOverlay overlay = Robolectric.buildActivity(LocationOverlay.class, intent).setup().get();
		// A toast counts as done as well as a filled map, so the tests without a backend can go on
		// to check their error toast.
		assertTrue(waitFor(() -> overlay.orgsById != null || ShadowToast.shownToastCount() > 0, 20000));
		return overlay;
	}

	/**
	 * Pairs each marker's title with the entry name of its icon resource, then sorts the list. The
	 * assertions then do not depend on the order in which the activity added the markers.
	 */
	private static List<String> markerIcons(BaiduMap map) {
		List<String> icons = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			icons.add(marker.getTitle() + ":" + RuntimeEnvironment.getApplication().getResources()
					.getResourceEntryName(marker.getIcon().getResourceId()));
		}
		java.util.Collections.sort(icons);
		return icons;
	}

	private static String text(View box, int id) {
		return ((TextView) box.findViewById(id)).getText().toString();
	}

	@Test
	public void drawsOrganisationsFiltersAndOpensInfoBox() throws Exception {
		backend = startBackend(DATA);
		LocationOverlay overlay = openMap(null);
		BaiduMap map = overlay.baiduMap;
		assertEquals(14.0f, map.getZoom(), 0);
		assertTrue(map.isMyLocationEnabled());
		// Before any filter all four organisations are drawn. Setup has already set the zoom and
		// turned on the my-location layer.
		assertEquals("[101:location_2, 102:location_2, 201:location_1, 301:location_not_sure]", markerIcons(map).toString());

		((android.widget.RadioButton) overlay.findViewById(R.id.radio1)).setChecked(true);
		// Checking radio1 redraws the map with only organisation 201 left.
		assertEquals("[201:location_1]", markerIcons(map).toString());

		// After the filter, index 0 is the only marker left, the one titled 201.
		Marker pharmacy = map.getMarkers().get(0);
		map.performMarkerClick(pharmacy);
		View box = map.getInfoWindow().getView();
		assertEquals("海星大药房", text(box, R.id.textView1));
		assertEquals("定海区解放西路", text(box, R.id.textView2));
		// The info window shows its own drawable, location_4, not the marker's icon location_1.
		assertEquals(R.drawable.location_4, shadowOf(((android.widget.ImageView) box.findViewById(R.id.marker_icon)).getDrawable()).getCreatedFromResId());

		// A tap on the map outside any marker must close the info window.
		map.performMapClick(new LatLng(30, 122));
		assertNull(map.getInfoWindow());
	}

	@Test
	public void institutionIdOpensThatOrganisation() throws Exception {
		backend = startBackend(DATA);
		// The institutionId extra opens that organisation's info window and moves the map target
		// to its coordinates.
		BaiduMap map = openMap("301").baiduMap;
		assertEquals("临城社区卫生服务站", text(map.getInfoWindow().getView(), R.id.textView1));
		assertEquals(29.9925, map.getTarget().latitude, 1e-9);
		assertEquals(122.2110, map.getTarget().longitude, 1e-9);
	}

	@Test
	public void locateButtonCentresOnFix() throws Exception {
		// No backend is started here; openMap still returns, because the error toast ends its
		// wait.
		LocationOverlay overlay = openMap("101");
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.01);
		fix.setLongitude(122.12);
		LocationManager manager = (LocationManager) overlay.getSystemService(Context.LOCATION_SERVICE);
		// The fix goes into the shadow LocationManager, where LocationClient reads it as the
		// network provider's last known location.
		shadowOf(manager).simulateLocation(fix);

		overlay.findViewById(R.id.button1).performClick();
		// Idling the main looper runs any work the click posted before the map is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30.01, overlay.baiduMap.getTarget().latitude, 1e-9);
		assertEquals(122.12, overlay.baiduMap.getMyLocationData().longitude, 1e-9);
		// Once the fix has been handled the flag must be back to false.
		assertFalse(overlay.locateRequested);
	}

	@Test
	public void serverErrorAndSdkBroadcastsToast() throws Exception {
		LocationOverlay overlay = openMap(null);
		// With no backend the organisation request fails, its error text is toasted, and no
		// markers are drawn.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error Response: "));
		assertTrue(overlay.baiduMap.getMarkers().isEmpty());

		// Each of these broadcast actions must turn into its own toast.
		overlay.sendBroadcast(new Intent("network error"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络出错!", ShadowToast.getTextOfLatestToast());
		overlay.sendBroadcast(new Intent("permission check error"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("key 验证出错!"));
	}
}
