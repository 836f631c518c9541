package com.norronix.asima.guide;

import android.view.View;

/**
 * Follows a ViewFlow: its scroll offset and the page it has switched to.
 */
public interface FlowIndicator {

	/**
	 * Called when the indicator is attached to the flow.
	 */
	public void setViewFlow(ViewFlow viewFlow);

	/**
	 * Called on every scroll of the flow; h is the horizontal offset in pixels.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * Called when the flow settles on another page.
	 */
	public void onViewSwitched(View view, int position);
}
