/*
 * Checks the WeChat callback activity. The component named from the app's package plus
 * .wxapi.WXEntryActivity must be exported, so apps outside this one can start it. An intent
 * carrying the _wxapi_command_type extra must leave it finishing once setup ends.
 */
package com.evderia.zhoushan.yibao.wxapi;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void weChatCallbackIsExportedAndClosesAfterTakingTheIntent() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The name is built from the package at run time, so the check follows whatever package
		// the app is built with.
		ComponentName name = new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
		// getActivityInfo throws when the manifest does not declare the component, which fails the
		// test.
		ActivityInfo info = context.getPackageManager().getActivityInfo(name, 0);
		assertTrue(info.exported);

		Intent fromWeChat = new Intent().setComponent(name).putExtra("_wxapi_command_type", 2);
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
		assertTrue(activity.isFinishing());
	}
}
