/*
 * Supplies the pages that ViewFlow adds as its children. getView builds a new white FrameLayout
 * for every call and ignores convertView. It adds the loaded image when there are guide files and,
 * on the last position, lays a button over the page that finishes the activity. Item and id are
 * both just the position.
 */
package com.norronix.asima.guide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * One page per guide image, or a single plain page when there are none. The last page carries the
 * button that leaves the guide.
 */
public class GuidePagerAdapter extends BaseAdapter {
	private final Activity activity;

	private final boolean hasGuideFiles;

	private final int fileCount;

	private final GuideImageLoader imageLoader;

	public GuidePagerAdapter(Activity activity, boolean hasGuideFiles, int fileCount, GuideImageLoader imageLoader) {
		this.activity = activity;
		this.hasGuideFiles = hasGuideFiles;
		this.fileCount = fileCount;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// fileCount is taken from the caller as given. With no guide files there is still one
		// page, so the button that leaves the guide always exists.
		return hasGuideFiles ? fileCount : 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout page = new FrameLayout(activity);
		page.setBackgroundColor(Color.WHITE);
		if (hasGuideFiles) {
			// The image is added before the button, so the button draws on top. The tests find the
			// button at child 1 on an image page and at child 0 on the plain page.
			page.addView(imageLoader.loadImage(position));
		}
		// Example: with 3 files only position 2 gets the button; with none, the single page 0 gets
		// it.
		if (position == getCount() - 1) {
			Button enter = new Button(activity);
			enter.setText("立即体验");
			enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// LayoutParams margins are in pixels, so this distance changes with screen density.
			params.bottomMargin = 96;
			page.addView(enter, params);
		}
		return page;
	}
}
