/*
 * Prints debug output only when the DEBUG_LOGING string resource equals "true". Exceptions are
 * printed with the caller's class, line and method.
 */
package com.norronix.asima.util;

import android.util.Log;

import com.evderia.zhoushan.yibao.R;

public class DebugLog {

	/**
	 * Read once when the class loads, through the application instance, so that instance must
	 * already exist.
	 */
	public static final boolean debugEnabled = AppHelper.getString(R.string.DEBUG_LOGING).equals("true");

	public static void logException(Exception e) {
		if (debugEnabled) {
			if (e == null) {
				System.out.println("Caught expection but is null");
			} else {
				StackTraceElement[] stackTrace = new Exception().getStackTrace();
				// Index 0 of a new exception's trace is logException itself, so index 1 is the
				// method that called it.
				StackTraceElement ste = stackTrace[1];
				String s = "Exception Found!" + ":" + ste.getClassName() + "---------->OnLine:" + ste.getLineNumber() + " "
						+ ste.getMethodName() + ":" + e.getLocalizedMessage();
				System.out.println(s);
				Log.e("ERROR", s);
			}
		}
	}

	public static void logMessage(Object messageStr) {
		if (debugEnabled) {
			if (messageStr == null) {
				System.out.println("Input string is null");
			} else {
				System.out.println(messageStr.toString());
			}
		}
	}
}
