/*
 * Lists the guide image directory once, at construction, and sorts it. loadImage then builds a new
 * centre-cropped ImageView for a page index and decodes that file's bitmap in full.
 */
package com.norronix.asima.guide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norronix.asima.util.PathConstants;

import java.io.File;
import java.util.Arrays;

/**
 * Loads the guide images that come with the engine, in name order.
 */
public class GuideImageLoader {
	private final Context context;

	private final File[] files;

	public GuideImageLoader(Context context) {
		this.context = context;
		File[] list = new File(PathConstants.guideImagesDir).listFiles();
		// listFiles returns null when the directory is missing, so an empty array keeps the length
		// check in loadImage working, and every page then gets a blank view.
		files = list != null ? list : new File[0];
		// File compares by path name as text, so "10.png" sorts before "2.png".
		Arrays.sort(files);
	}

	/**
	 * An image for the given page, or null past the last image.
	 */
	public ImageView loadImage(int position) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (position < files.length) {
			view.setImageBitmap(BitmapFactory.decodeFile(files[position].getAbsolutePath()));
		}
		return view;
	}
}
