/*
 * Map screen that plots organisations as markers and tracks the device location. onCreate
 * registers a receiver for SDK error broadcasts, sets the map to zoom 14 and starts a location
 * client that polls every second. It also inflates the info box and wires up the listeners. Once
 * the map has loaded, requestOrgs asks AppUpdater for nearby organisations through
 * ChartedOrgsCallback. The listener classes in this package read and write the package-private
 * fields directly (baiduMap, orgsById, infoView and the text views), so these must be set up in
 * onCreate before any map callback fires.
 */
package com.norronix.asima.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norronix.asima.R;
import com.norronix.asima.database.AppUpdater;
import com.norronix.asima.dto.CharteredOrgDO;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

@SuppressLint({ "NewApi", "UseSparseArrays" })
public class LocationOverlay extends Activity {
	// Organisation type codes compared with getOrgType; typeAll is used only as a filter value
	// that matches every type.
	static final int typeOne = 1;
	static final int typeTwo = 2;
	static final int typeThree = 3;
	static final int typeAll = 4;

	private SDKReceiver sdkReceiver;
	private BitmapDescriptor iconTypeOne;
	private BitmapDescriptor iconTypeTwo;
	private BitmapDescriptor iconTypeThree;
	private OverlayLocationListener locationListener;

	// locateRequested is set by LocateClickListener. firstFix starts true and is cleared when the
	// intent preselects an organisation.
	boolean locateRequested, firstFix;
	View infoView;
	TextView nameView;
	TextView addressView;
	ImageView markerIcon;
	InfoWindow infoWindow;
	MapView mapView;
	BaiduMap baiduMap;
	LocationClient locationClient;
	// Keyed by organisation id; each marker's title holds that id as text, so MarkerClickListener
	// can look the organisation up here. Null until it is assigned.
	Map<Integer, CharteredOrgDO> orgsById = null;

	// 0 means no organisation was preselected; it is also the fallback when the extra is not a
	// number.
	int selectedOrgId;
	// Starts false, so back presses are ignored until requestOrgs has run once.
	boolean initialized;
	private AppUpdater updateApi = null;

	// The icons are created here, before onCreate, and recycled in onDestroy.
	public LocationOverlay() {
		this.iconTypeOne = BitmapDescriptorFactory.fromResource(R.drawable.location_2);
		this.iconTypeTwo = BitmapDescriptorFactory.fromResource(R.drawable.location_1);
		this.iconTypeThree = BitmapDescriptorFactory.fromResource(R.drawable.location_not_sure);
		this.locationListener = new OverlayLocationListener(this);
		this.firstFix = true;
		this.locateRequested = false;
		this.infoView = null;
		this.selectedOrgId = 0;
		this.initialized = false;
	}

	// A valid id such as "42" selects organisation 42 and sets firstFix to false. A non-numeric id
	// such as "abc" throws in Integer.valueOf, leaving selectedOrgId at 0 and firstFix true.
	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			String orgid = intent.getStringExtra("institutionId");
			if (orgid != null && orgid.length() > 0) {
				try {
					this.selectedOrgId = Integer.valueOf(orgid);
					this.firstFix = false;
				} catch (Exception e) {
					this.selectedOrgId = 0;
				}
			}
		}
	}

	// Clears every overlay, then adds a marker for each organisation whose type matches, or for
	// every organisation when type is typeAll. Each marker's title is the organisation id as text,
	// which MarkerClickListener parses back. Organisations whose type is not one of the three
	// codes get no marker, even under typeAll.
	final void showMarkers(int type) {
		this.baiduMap.clear();
		if (this.orgsById == null || this.orgsById.size() <= 0)
			return;
		for (Map.Entry<Integer, CharteredOrgDO> entry : this.orgsById.entrySet()) {
			CharteredOrgDO org = entry.getValue();
			if (org != null) {
				// LatLng takes latitude first, so lbsBdY is used as latitude and lbsBdX as
				// longitude.
				LatLng latLng = new LatLng(org.getLbsBdY(), org.getLbsBdX());
				if (type == typeAll || type == org.getOrgType()) {
					if (org.getOrgType() == typeOne) {
						this.baiduMap.addOverlay(new MarkerOptions().perspective(false).icon(this.iconTypeOne)
								.position(latLng).title(org.getOrgId() + ""));
					} else if (org.getOrgType() == typeThree) {
						this.baiduMap.addOverlay(new MarkerOptions().perspective(false).icon(this.iconTypeThree)
								.position(latLng).title(org.getOrgId() + ""));
					} else if (org.getOrgType() == typeTwo) {
						this.baiduMap.addOverlay(new MarkerOptions().perspective(false).icon(this.iconTypeTwo)
								.position(latLng).title(org.getOrgId() + ""));
					}
				}
			}
		}
	}

	// Fills the info box for selectedOrgId, opens it at that organisation and pans the map there.
	// Nothing happens when no organisation has that id, and an unknown type keeps the icon from
	// the previous selection.
	final void showSelectedOrg() {
		if (this.orgsById != null && this.orgsById.size() > 0) {
			CharteredOrgDO org = this.orgsById.get(this.selectedOrgId);
			if (org != null) {
				LatLng latLng = new LatLng(org.getLbsBdY(), org.getLbsBdX());
				this.nameView.setText(org.getOrgName());
				this.addressView.setText(org.getOrgAddress());
				switch (org.getOrgType()) {
				case typeOne:
					this.markerIcon.setImageResource(R.drawable.location_3);
					break;
				case typeTwo:
					this.markerIcon.setImageResource(R.drawable.location_4);
					break;
				case typeThree:
					this.markerIcon.setImageResource(R.drawable.location_5);
					break;
				default:
					break;
				}
				this.infoWindow = new InfoWindow(this.infoView, latLng, null);
				this.baiduMap.showInfoWindow(this.infoWindow);
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
				this.baiduMap.animateMapStatus(mapStatusUpdate);
			}
		}
	}

	// initialized is false only while findNearHospitalQuietly runs, so back presses in that
	// span are dropped.
	final void requestOrgs() {
		this.initialized = false;
		updateApi.findNearHospitalQuietly(this, new ChartedOrgsCallback(this));
		this.initialized = true;
	}

	@Override
	public void onBackPressed() {
		if (this.initialized) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_layout);

		// Must exist before the map-loaded callback calls requestOrgs.
		updateApi = new AppUpdater();
		loadIntentExtras();

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Action strings must match those tested in SDKReceiver. The receiver is
		// unregistered in onDestroy.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		this.sdkReceiver = new SDKReceiver(this);
		registerReceiver(this.sdkReceiver, iFilter);

		this.mapView = findViewById(R.id.bmapView);
		this.baiduMap = this.mapView.getMap();
		// Zoom level 14 is applied at once, before any location fix or marker moves the camera.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		this.baiduMap.setMapStatus(msu);
		// Turns on the map's own-location layer; onDestroy turns it off again.
		this.baiduMap.setMyLocationEnabled(true);

		this.locationClient = new LocationClient(this);
		this.locationClient.registerLocationListener(this.locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is the latitude/longitude system the map SDK draws in, so fixes need no
		// conversion.
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so a fix is requested every 1000 ms until onDestroy
		// stops the client.
		option.setScanSpan(1000);
		this.locationClient.setLocOption(option);
		this.locationClient.start();

		// A single info view is shared, and each selection rewrites its texts and icon before
		// showing it.
		this.infoView = LayoutInflater.from(this).inflate(R.layout.map_info_box, null);
		this.markerIcon = this.infoView.findViewById(R.id.marker_icon);
		this.nameView = this.infoView.findViewById(R.id.textView1);
		this.addressView = this.infoView.findViewById(R.id.textView2);

		// Organisations start loading from the map-loaded callback, not from onCreate.
		this.baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
		this.baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
		this.baiduMap.setOnMapClickListener(new MapClickListener(this));
		findViewById(R.id.button1).setOnClickListener(new LocateClickListener(this));
		RadioGroup rg = findViewById(R.id.radioGroup);
		rg.setOnCheckedChangeListener(new OrgFilterListener(this));
	}

	@Override
	public void onDestroy() {
		// Location updates stop before the map view is destroyed, so no fix arrives for a
		// destroyed map.
		this.locationClient.stop();
		this.baiduMap.setMyLocationEnabled(false);
		this.mapView.onDestroy();

		// The icons are recycled only after the map view that draws them has been destroyed.
		this.iconTypeThree.recycle();
		this.iconTypeTwo.recycle();
		this.iconTypeOne.recycle();
		this.unregisterReceiver(this.sdkReceiver);
		this.markerIcon.setImageResource(0);
		this.mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The map view has to follow the activity's pause so it stops rendering; the analytics
		// agent closes the session.
		this.mapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// The map view resumes with the activity, and the analytics agent starts a new session.
		this.mapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
