/*
 * Runs the UpdateActivity start-up screen under Robolectric and checks what it leaves behind: the
 * unpacked web engine under the files folder, the resource and version rows in SoftDatabase, the
 * latest toast and the result intent. runStartup waits until the activity finishes with RESULT_OK,
 * so every test reads state only after the whole start-up sequence. setUp removes the unpacked www
 * folder and both hooks close the database handle. Each test therefore begins from the bundled
 * engine, unless it runs start-up twice itself.
 */
package com.norronix.asima.update;

import static com.norronix.asima.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.norronix.asima.database.SoftDatabase;
import com.norronix.asima.dto.SoftVersionDO;
import com.norronix.asima.util.PathConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	private BackendServer backend;

	@Before
	public void setUp() {
		// Statics (the database handle, PathConstants) outlive a test in the same sandbox.
		SoftDatabase.getInstance().close();
		deleteTree(new File(PathConstants.filesDirPath, "www"));
	}

	@After
	public void tearDown() {
		if (backend != null) {
			backend.stop();
		}
		SoftDatabase.getInstance().close();
	}

	private UpdateActivity runStartup() throws Exception {
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		// Finishing is awaited rather than assumed, since start-up can end after setup has
		// returned.
		assertTrue(waitFor(activity::isFinishing, 30000));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return activity;
	}

	private static String engineText() throws Exception {
		// The engine's index.html carries a marker text that tells which engine is in place:
		// engine 1 for the bundled one, engine 2 for the one from the update.
		return new String(Files.readAllBytes(new File(PathConstants.filesDirPath, "www/index.html").toPath()), "UTF-8");
	}

	@Test
	public void startupUnpacksEngineAppliesUpdateAndReturnsNewerVersion() throws Exception {
		backend = startBackend(DATA);
		UpdateActivity activity = runStartup();

		// With the backend up, the update zip replaces the bundled engine and the saved soft code
		// goes from 1 to 2.
		assertTrue(engineText().contains("engine 2"));
		assertTrue(new File(PathConstants.guideImagesDir, "guide_1.png").exists());
		assertEquals(Integer.valueOf(2), SoftDatabase.getInstance().querySoftResource().getSoftCode());
		assertEquals("应用引擎更新成功!", ShadowToast.getTextOfLatestToast());
		assertNotNull(SoftDatabase.getInstance().querySoftVersion(1));
		// The newer app version, code 2, goes back to the caller as the appinfo extra.
		SoftVersionDO appinfo = (SoftVersionDO) shadowOf(activity).getResultIntent().getSerializableExtra("appinfo");
		assertEquals(Integer.valueOf(2), appinfo.getVersionCode());
		// startTime is compared with currentTimeMillis, so the screen must have stayed at least
		// 2000 ms.
		assertTrue(System.currentTimeMillis() - activity.startTime >= 2000);
	}

	@Test
	public void offlineStartupOnlyUnpacksTheBundledEngine() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, start-up makes no server request at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		UpdateActivity activity = runStartup();

		assertTrue(engineText().contains("engine 1"));
		assertEquals(Integer.valueOf(1), SoftDatabase.getInstance().querySoftResource().getSoftCode());
		// No server answer means no result intent and no stored version row.
		assertNull(shadowOf(activity).getResultIntent());
		assertNull(SoftDatabase.getInstance().querySoftVersion(1));
	}

	@Test
	public void failedUpdateDownloadKeepsSavedResource() throws Exception {
		// The stand-in answers 404 for the update zip when its data folder has no update files.
		File data = Files.createTempDirectory("backend").toFile();
		// Only the version and resource files are copied. The resource check still reports a newer
		// engine, but the update zip is answered with 404.
		for (String name : new String[] { "versions.json", "resources.json" }) {
			Files.copy(new File(DATA, name).toPath(), new File(data, name).toPath());
		}
		backend = startBackend(data);
		UpdateActivity activity = runStartup();

		// The failed download keeps engine 1 and its saved soft code, yet the newer app version is
		// still returned.
		assertTrue(engineText().contains("engine 1"));
		assertEquals(Integer.valueOf(1), SoftDatabase.getInstance().querySoftResource().getSoftCode());
		assertEquals("应用引擎更新失败!", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(activity).getResultIntent().getSerializableExtra("appinfo"));
	}

	@Test
	public void secondStartupKeepsEngineAndDropsOtherVersions() throws Exception {
		backend = startBackend(DATA);
		runStartup();
		assertNotNull(SoftDatabase.getInstance().querySoftVersion(2));
		// With the backend stopped, the second start-up runs offline and only sees what the first
		// run saved.
		backend.stop();
		backend = null;

		// With the backend down the engine stays as updated, and the other version's row is gone.
		UpdateActivity activity = runStartup();
		assertTrue(engineText().contains("engine 2"));
		assertEquals(Integer.valueOf(2), SoftDatabase.getInstance().querySoftResource().getSoftCode());
		assertNull(shadowOf(activity).getResultIntent());
		assertNull(SoftDatabase.getInstance().querySoftVersion(2));
	}
}
