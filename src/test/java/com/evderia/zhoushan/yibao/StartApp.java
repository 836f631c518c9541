/*
 * Walks the app by hand and prints every step as [where] what. start brings up the backend server
 * on DATA and then picks the map or the launch path from the screen property. launch repeats the
 * startup sequence step by step: HelloCordova from the launcher intent, UpdateActivity with a
 * watcher on its status line, its result fed back, then the guide page count and any open dialog.
 * map waits for markers, prints them, applies a filter and taps the first one. waitAndShowToasts
 * prints toasts while waiting, so each path shows the messages in the order they appear.
 */
package com.evderia.zhoushan.yibao;

import static com.norronix.asima.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.norronix.asima.R;
import com.norronix.asima.dto.SoftVersionDO;
import com.norronix.asima.http.ServerConfig;
import com.norronix.asima.guide.GuideActivity;
import com.norronix.asima.guide.ViewFlow;
import com.norronix.asima.map.LocationOverlay;
import com.norronix.asima.update.UpdateActivity;
import com.norronix.asima.util.PathConstants;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: runs the app in its host, Robolectric, with the backend stand-in up,
 * and prints what the screen shows. -Dscreen=map opens the map of partner organisations instead.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * How many toasts have already been printed. It is kept across waits so only new ones print,
	 * and if several appear within one 20 ms poll only the latest text is shown.
	 */
	private int toasts;

	private void show(String where, String what) {
		System.out.println("[" + where + "] " + what);
	}

	private void waitAndShowToasts(BooleanSupplier condition) throws Exception {
		// waitFor's result is ignored. After 30 s without the condition the walk just goes on.
		waitFor(() -> {
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				show("toast", ShadowToast.getTextOfLatestToast());
			}
			return condition.getAsBoolean();
		}, 30000);
	}

	@Test
	public void start() throws Exception {
		BackendServer backend = startBackend(DATA);
		// ServerConfig.port is concatenated as is; AppTestSupport parses the same value as an int.
		show("backend", "stand-in serving " + DATA + " on 127.0.0.1:" + ServerConfig.port);
		try {
			if ("map".equals(System.getProperty("screen"))) {
				map();
			} else {
				launch();
			}
		} finally {
			backend.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(type, intent).setup().get();
		// A condition that is already true drains the main looper once and prints any toasts.
		waitAndShowToasts(() -> true);
		show(type.getSimpleName(), "WebView loading " + shadowOf((WebView) main.findViewById(100)).getLastLoadedUrl());

		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		show(type.getSimpleName(), "started for a result: " + started.intent.getComponent().getShortClassName());
		// Only created here, so the watcher is attached before start and resume, and no status
		// update is missed.
		ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class, started.intent).create();
		UpdateActivity update = controller.get();
		TextView status = (TextView) update.findViewById(R.id.statusText);
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				show("UpdateActivity", "status line: " + s);
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// The rest of the lifecycle runs only now that the watcher is in place.
		controller.start().resume().visible();
		waitAndShowToasts(update::isFinishing);
		Intent result = shadowOf(update).getResultIntent();
		// The result intent may be null; when present, it carries a SoftVersionDO under "appinfo".
		SoftVersionDO appinfo = result == null ? null : (SoftVersionDO) result.getSerializableExtra("appinfo");
		show("UpdateActivity", "finished, result " + (shadowOf(update).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED")
				+ (appinfo == null ? ", no data" : ", appinfo " + appinfo.getVersionName() + " (versionCode " + appinfo.getVersionCode() + ")"));
		// list returns null when www is missing, which prints as "null".
		show("UpdateActivity", "engine in files/www: " + Arrays.toString(new File(PathConstants.filesDirPath, "www").list()));

		// Drops the earlier start, so getNextStartedActivity below shows only what the result
		// caused.
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(started.intent, shadowOf(update).getResultCode(), result);
		waitAndShowToasts(() -> true);
		show(type.getSimpleName(), "WebView loading " + shadowOf((WebView) main.findViewById(100)).getLastLoadedUrl());
		// Null when the result did not lead to the guide; the guide is then skipped.
		Intent guide = shadowOf(main).getNextStartedActivity();
		if (guide != null) {
			GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
			ViewFlow flow = (ViewFlow) guideActivity.findViewById(R.id.viewflow);
			show("GuideActivity", flow.getViewsCount() + " guide pages from " + PathConstants.guideImagesDir);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can return a dialog that has already closed, so only a showing one is
		// printed.
		if (dialog != null && dialog.isShowing()) {
			show("dialog", text(dialog.findViewById(R.id.dialog_title)) + " | " + text(dialog.findViewById(R.id.dialog_content)).replace('\n', ' '));
			show("dialog", "buttons: " + text(dialog.findViewById(R.id.dialog_goto_download)) + ", "
					+ text(dialog.findViewById(R.id.dialog_ignore)) + ", " + text(dialog.findViewById(R.id.dialog_later)));
		}
	}

	private static String text(View view) {
		// Hidden views print "(hidden)" instead of their text; the cast assumes the view is a
		// TextView.
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
	}

	private void map() throws Exception {
		LocationOverlay overlay = Robolectric.buildActivity(LocationOverlay.class).setup().get();
		BaiduMap map = ((MapView) overlay.findViewById(R.id.bmapView)).getMap();
		// Markers exist only once the organisation list has arrived and been drawn.
		waitAndShowToasts(() -> !map.getMarkers().isEmpty());
		show("map", "zoom " + map.getZoom() + ", my location " + (map.isMyLocationEnabled() ? "on" : "off"));
		showMarkers(map);
		RadioButton filter = (RadioButton) overlay.findViewById(R.id.radio1);
		// Checking the first radio button applies that filter; the markers are printed again
		// afterwards.
		filter.setChecked(true);
		show("map", "filter: " + filter.getText());
		showMarkers(map);
		// Taps the first marker left after filtering; get(0) throws if none remains.
		Marker marker = map.getMarkers().get(0);
		map.performMarkerClick(marker);
		View box = map.getInfoWindow().getView();
		show("map", "tapped marker " + marker.getTitle() + ": info box " + text(box.findViewById(R.id.textView1)) + ", "
				+ text(box.findViewById(R.id.textView2)));
	}

	private void showMarkers(BaiduMap map) {
		for (Marker marker : map.getMarkers()) {
			// The icon is named by its resource entry, so marker types can be told apart in the
			// output.
			show("map", "marker " + marker.getTitle() + " at " + marker.getPosition() + ", icon "
					+ RuntimeEnvironment.getApplication().getResources().getResourceEntryName(marker.getIcon().getResourceId()));
		}
	}
}
