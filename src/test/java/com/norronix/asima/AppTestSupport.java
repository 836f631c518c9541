/*
 * Shared helpers for the Robolectric tests. startBackend binds BackendServer to the port the app
 * is configured to call, so the app's requests reach it. waitFor polls a condition every 20 ms and
 * idles the main looper before each check, so callbacks posted by background threads get to run.
 * deleteTree removes a directory tree depth first.
 */
package com.norronix.asima;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.norronix.asima.http.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in on the app's configured port, and a wait that keeps the main looper running
 * while the app's threads, tasks and timers work in real time.
 */
public final class AppTestSupport {
	/**
	 * A path relative to the working directory in which the tests run.
	 */
	public static final File DATA = new File("stubs/backend/data");

	public static BackendServer startBackend(File data) throws IOException {
		// The configured port is a string; a value that is not a number throws
		// NumberFormatException here.
		return new BackendServer(Integer.parseInt(ServerConfig.port), data);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idles before each check, so a condition that is already true still runs the posted
			// work once.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The condition is checked once more after the deadline passes, so e.g. 30000 ms may
			// run slightly longer.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	public static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// Children go first, because a directory that still has entries cannot be deleted. A
		// missing path just fails the delete without an error.
		file.delete();
	}
}
