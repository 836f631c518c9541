/*
 * Reads the server host, port and timeouts from string resources once, when the class is first
 * loaded. The debug flag picks the debug or release host and port. The timeout strings must parse
 * as integers, or class initialization fails.
 */
package com.norronix.asima.http;

import com.norronix.asima.R;
import com.norronix.asima.util.AppHelper;
import com.norronix.asima.util.DebugLog;

public class ServerConfig {

	public static String host = DebugLog.debugEnabled ? AppHelper.getString(R.string.debug_host) : AppHelper.getString(R.string.release_host);

	public static String port = DebugLog.debugEnabled ? AppHelper.getString(R.string.debug_port) : AppHelper.getString(R.string.release_port);

	public static final int connectTimeout = Integer.valueOf(AppHelper.getString(R.string.str_connectTimeout));

	public static final int readTimeout = Integer.valueOf(AppHelper.getString(R.string.str_readTimeout));

}
