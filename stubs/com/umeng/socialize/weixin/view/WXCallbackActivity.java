/*
 * Stand-in for the Umeng social SDK's WeChat callback activity (a share and sign-in service that
 * is not rebuilt here). WeChat opens this activity with the result of a share or sign-in; the
 * stand-in takes that intent and closes, as the SDK's does once it has handed the result on.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes without handing any result on, which the SDK's activity does.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		finish();
	}
}
