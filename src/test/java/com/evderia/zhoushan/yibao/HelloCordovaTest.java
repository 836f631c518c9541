/*
 * Robolectric tests of the launcher activity HelloCordova. The first checks that it loads the
 * local start page and starts UpdateActivity for a result. The second checks that back closes the
 * SoftDatabase singleton, which reopens when next used. The third feeds back an UpdateActivity
 * result produced against the local backend server and checks that the guide and a version prompt
 * appear once. launch starts the activity the way the manifest does, and tearDown closes the
 * database so the next test opens a new handle.
 */
package com.evderia.zhoushan.yibao;

import static com.norronix.asima.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.norronix.asima.R;
import com.norronix.asima.database.SoftDatabase;
import com.norronix.asima.guide.GuideActivity;
import com.norronix.asima.update.UpdateActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelloCordovaTest {
	/**
	 * The WebView must load this page from the app's files/www directory.
	 */
	private static final String START_PAGE = "file:///data/data/com.evderia.zhoushan.yibao/files/www/index.html";

	@After
	public void tearDown() {
		SoftDatabase.getInstance().close();
	}

	/** What Android does on a tap of the launcher icon: the manifest's MAIN/LAUNCHER activity. */
	@SuppressWarnings("unchecked")
	private static HelloCordova launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The class comes from the launch intent, so the test follows the manifest's MAIN/LAUNCHER
		// choice. The cast below fails if that choice is not HelloCordova.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		HelloCordova activity = (HelloCordova) Robolectric.buildActivity(type, intent).setup().get();
		// Runs the work the activity posted during setup before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String loadedUrl(Activity activity) {
		// Reads the last URL given to the WebView found by id 100.
		return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
	}

	@Test
	public void launcherLoadsStartPageAndStartsUpdateScreen() throws Exception {
		HelloCordova activity = launch();
		assertEquals(START_PAGE, loadedUrl(activity));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UpdateActivity.class.getName(), started.intent.getComponent().getClassName());
	}

	@Test
	public void backClosesDatabaseWhichReopensOnNextUse() throws Exception {
		HelloCordova activity = launch();
		// Opens the handle first, so the test can see back close it.
		SoftDatabase.getInstance();
		// Reads the private database field by reflection. get(null) below means it is static.
		Field handle = SoftDatabase.class.getDeclaredField("database");
		handle.setAccessible(true);

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(handle.get(null));
		// A query after the close must reopen the handle rather than fail, as the next assertion
		// checks.
		assertNull(SoftDatabase.getInstance().querySoftResource());
		assertNotNull(handle.get(null));
	}

	@Test
	public void startupResultShowsGuideOnceAndPromptsForNewerVersion() throws Exception {
		BackendServer backend = startBackend(DATA);
		try {
			HelloCordova activity = launch();
			IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, started.intent).setup().get();
			// Waits up to 30 s of real time, with the main looper running, for UpdateActivity to
			// finish its startup work against the server.
			assertTrue(waitFor(update::isFinishing, 30000));
			// Clears the starts from launch, so the next started activity is the one the result
			// causes.
			shadowOf(activity).clearNextStartedActivities();
			shadowOf(activity).receiveResult(started.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());

			assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			// The prompt is identified by the title text it shows.
			assertEquals("医保 更新", ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());

			// Next time the guide's flag is set for this version.
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
			// No guide on the second result, and the start page is loaded again.
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertEquals(START_PAGE, loadedUrl(activity));
		} finally {
			// Stopped in finally, so the port is freed even when an assertion fails.
			backend.stop();
		}
	}
}
