/*
 * Stand-in for the Baidu map SDK (a renderer, not rebuilt here): see stubs/com/baidu/mapapi/map.
 * The real SDK loads its native engine and checks the app key here; the stand-in has neither.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
