/*
 * Gson helpers that convert an object to a target type by going through JSON, plus time formatting
 * and blank-string checks.
 */
package com.norronix.asima.util;

import android.annotation.SuppressLint;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class JsonHelper {
	/**
	 * 对象经json转换 -> 类对象
	 */
	public static <T> T fromJson(Object jsonStr, Class<T> clz) {
		T t = null;
		try {
			Gson gson = new Gson();
			// Round trip: the input is serialized to JSON and then read back as the target class;
			// a String input is encoded as a JSON string, not parsed. Any failure returns null.
			t = gson.fromJson(gson.toJson(jsonStr), clz);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return t;
	}

	/**
	 * 对象经json转换 -> Type 对象
	 */
	public static <T> T fromJson(Object jsonStr, Type type) {
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(gson.toJson(jsonStr), type);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return t;
	}

	public static String formatTime(long time, String format) {
		String timeStr = "";
		try {
			// A null or blank format falls back to a full date-time pattern.
			if (!isNotBlank(format)) {
				format = "yyyy-MM-dd HH:mm:ss";
			}
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// The long is taken as milliseconds since the epoch; a bad pattern leaves the result
			// as "".
			timeStr = sdf.format(time);
		} catch (Exception e) {
		}
		return timeStr;
	}

	// --------------------------------- StringUtils
	public static boolean isNotBlank(String str) {
		if (str == null || str.trim().length() == 0) {
			return false;
		}
		return true;
	}

	// --------------------------------- StringUtils
	public static boolean isEmptyOrNull(String str) {
		// Also treats the literal text "null" as empty, which isNotBlank does not.
		if (str == null || str.trim().length() == 0 || str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}
}
