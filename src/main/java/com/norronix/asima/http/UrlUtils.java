package com.norronix.asima.http;

import com.norronix.asima.R;
import com.norronix.asima.util.AppHelper;
import com.norronix.asima.util.JsonHelper;

public final class UrlUtils {

	/**
	 * When isFull is false, the resource is a format pattern whose placeholder is filled with the
	 * str_action resource.
	 */
	public static final String getResourceString(int resId, boolean isFull) {
		String path = AppHelper.getString(resId);
		if (!isFull) {
			String action = AppHelper.getString(R.string.str_action);
			path = String.format(path, action);
		}
		return path;
	}

	public static String toFullUrl(String path) {
		String url = path;
		if (!JsonHelper.isNotBlank(path)) {
			url = null;
		} else if (!path.startsWith("http")) {
			if (!path.startsWith("/")) {
				path = "/" + path;
			}
			url = String.format("http://%s:%s%s", ServerConfig.host, ServerConfig.port, path);
		}
		return url;
	}

	public static String getResourceUrl(int resId, boolean isFull) {
		return toFullUrl(getResourceString(resId, isFull));
	}
}
