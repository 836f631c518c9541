/*
 * Tests UpdateHelper: the update prompt it builds from a SoftVersionDO, the download button that
 * starts UpdateService with the apk address, its zip unpacking, and checkUpdate reading a zip sent
 * without a length. The prompt tests use a plain Robolectric activity and read back the latest
 * dialog shown. The unzip tests feed zip bytes built in memory. The last test serves them from its
 * own HttpServer on the configured port.
 */
package com.norronix.asima.update;

import static com.norronix.asima.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norronix.asima.R;
import com.norronix.asima.dto.SoftVersionDO;
import com.norronix.asima.http.ServerConfig;
import com.norronix.asima.util.PathConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
	private Activity activity;

	/**
	 * Builds the version the prompt shows and returns the dialog it opened. The activity field is
	 * kept so a test can read the services that activity started.
	 */
	private Dialog showPrompt(int level) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SoftVersionDO version = new SoftVersionDO();
		version.setAppName("医保");
		version.setSoftPackage("com.evderia.zhoushan.yibao");
		version.setVersionCode(2);
		version.setLevel(level);
		version.setUpdateExplain("修复已知问题");
		version.setUpdateTime("2026-12-01 09:00:00");
		new UpdateHelper().showUpdateDialog(activity, version);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void promptShowsVersionAndIgnoreCloses() {
		Dialog dialog = showPrompt(1);
		assertTrue(dialog.isShowing());
		// The title starts with the app name. The content is the update explanation, a line break,
		// then the update time.
		assertEquals("医保 更新", text(dialog, R.id.dialog_title));
		assertEquals("修复已知问题\n2026-12-01 09:00:00", text(dialog, R.id.dialog_content));
		// At level 1 the forced-update note stays hidden, and ignore is available and closes the
		// dialog.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_goto_download_force_update_txt).getVisibility());

		dialog.findViewById(R.id.dialog_ignore).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forcedPromptHidesIgnoreAndDownloadStartsService() {
		// At level 5 the prompt is forced: ignore and later are hidden and the forced-update note
		// is shown.
		Dialog dialog = showPrompt(5);
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_ignore).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_later).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_goto_download_force_update_txt).getVisibility());

		View download = dialog.findViewById(R.id.dialog_goto_download);
		download.performClick();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The address is the server base, then /asima/apk/, then the package name plus .apk.
		assertEquals("http://127.0.0.1:18090/asima/apk/com.evderia.zhoushan.yibao.apk", service.getStringExtra("url"));
		// After its click the button is disabled, and a forced prompt stays open.
		assertFalse(download.isEnabled());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void unzipSkipsEntriesOutsideTarget() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// This entry would resolve to the parent of target. unzipStream must skip it, still
			// return true, and write inside.txt.
			zip.putNextEntry(new ZipEntry("../outside.txt"));
			zip.write(1);
			zip.putNextEntry(new ZipEntry("inside.txt"));
			zip.write(2);
		}
		File dir = Files.createTempDirectory("unzip").toFile();
		File target = new File(dir, "target");
		target.mkdir();

		assertTrue(new UpdateHelper().unzipStream(new ByteArrayInputStream(bytes.toByteArray()), target.getPath()));
		assertTrue(new File(target, "inside.txt").exists());
		assertFalse(new File(dir, "outside.txt").exists());
	}

	@Test
	public void updateZipWithoutContentLengthIsUnpacked() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("chunked.txt"));
			zip.write(3);
		}
		// Length 0 makes the server send the body chunked, with no Content-Length header.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(ServerConfig.port)), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes.toByteArray());
			}
		});
		server.start();
		try {
			List<String> results = new ArrayList<String>();
			// checkUpdate reports through the callback. The first value must be the saved zip
			// path, and the zip's contents must already be unpacked into the files folder.
			new UpdateHelper().checkUpdate(results::add);
			assertTrue(waitFor(() -> !results.isEmpty(), 20000));
			assertEquals(PathConstants.zipFilePath, results.get(0));
			assertTrue(new File(PathConstants.filesDirPath, "chunked.txt").exists());
		} finally {
			// stop(0) closes at once, freeing the port for the next test that binds it.
			server.stop(0);
		}
	}
}
