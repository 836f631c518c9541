/*
 * Shows the guide pages in a ViewFlow with a CircleFlowIndicator under it. It first checks whether
 * the guide image directory holds any entries, then hands that flag and the entry count to the
 * pager adapter together with an image loader. The back button is ignored, so the user cannot back
 * out of the guide. Pause and resume are reported to the Umeng analytics agent.
 */
package com.norronix.asima.guide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evderia.zhoushan.yibao.R;
import com.norronix.asima.util.PathConstants;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 引导页面
 * 
 */
public class GuideActivity extends Activity {

	private ViewFlow viewFlow;

	GuidePagerAdapter adapter = null;

	boolean hasGuideFiles = false;
	int fileCount = 0;

	/**
	 * Any failure, or a missing or empty directory, leaves hasGuideFiles false and fileCount 0;
	 * every entry is counted, whatever its type.
	 */
	void checkGuideFiles() {

		try {
			File file = new File(PathConstants.guideImagesDir);
			if (file.exists() && file.isDirectory()) {
				String[] filenames = file.list();
				if (filenames != null && filenames.length > 0) {
					this.hasGuideFiles = true;
					this.fileCount = filenames.length;
				}
			}

		} catch (Exception ex) {

		}
	}

	// 禁止点击返回按钮
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Relies on viewFlow having been set in onCreate.
		viewFlow.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_guide);

		viewFlow = findViewById(R.id.viewflow);

		GuideImageLoader imageLoader = new GuideImageLoader(this);

		// Must run before the adapter is built, since the adapter receives the flag and count as
		// they are at that moment.
		checkGuideFiles();

		adapter = new GuidePagerAdapter(this, hasGuideFiles, fileCount, imageLoader);

		viewFlow.setAdapter(adapter, 0);

		CircleFlowIndicator indicator = findViewById(R.id.viewflowindic);

		// Linking the indicator lets the ViewFlow report its scrolls to the dots.
		viewFlow.setFlowIndicator(indicator);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
