/*
 * Starts UpdateService with a download url and checks both outcomes against the local backend. On
 * success the apk is saved, an installer view intent is started, the progress notification is
 * removed and the service stops itself. On failure the notification is also removed, but nothing
 * is installed and the service keeps running. A restart without an intent must stop at once.
 */
package com.norronix.asima.update;

import static com.norronix.asima.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	private static final String APK_URL = "http://127.0.0.1:18090/asima/apk/com.evderia.zhoushan.yibao.apk";

	private static UpdateService startDownload() {
		Intent intent = new Intent().putExtra("url", APK_URL);
		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void downloadSavesApkAndOpensInstaller() throws Exception {
		BackendServer backend = startBackend(DATA);
		try {
			UpdateService service = startDownload();
			assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf(), 20000));

			byte[] served = Files.readAllBytes(new File(DATA, "apk/com.evderia.zhoushan.yibao.apk").toPath());
			// The saved apk must match the served file byte for byte.
			assertArrayEquals(served, Files.readAllBytes(service.apkFile.toPath()));
			Intent installer = shadowOf(service).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertEquals(Uri.fromFile(service.apkFile), installer.getData());
			NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			assertNull(shadowOf(manager).getNotification(service.notificationId));
		} finally {
			backend.stop();
		}
	}

	@Test
	public void failedDownloadCancelsNotification() throws Exception {
		// The backend is down: the download fails.
		UpdateService service = startDownload();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification going away is the sign that the failed download has ended.
		assertTrue(waitFor(() -> shadowOf(manager).getNotification(service.notificationId) == null, 20000));
		assertNull(shadowOf(service).getNextStartedActivity());
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void restartWithoutIntentStops() {
		// After killing the sticky service the system starts it again with no intent.
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		// A null intent with START_FLAG_RETRY is how that restart arrives.
		service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
