/*
 * Lays out every adapter page side by side, each one the flow's full size, and moves between them
 * by scrolling the group sideways. A drag that passes the touch slop is intercepted. onTouchEvent
 * then follows the finger, held between the first and the last page. On release it picks a page
 * from the position and the fling speed, and snapToPage animates there through the Scroller, which
 * scrollStep advances once per frame. setAdapter builds all pages at once and marks the next
 * layout to jump straight to the chosen page.
 */
package com.norronix.asima.guide;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * 横向翻页视图: one page per adapter item, each as wide as the flow; a swipe snaps to a page.
 * Scrolls go to the indicator as pixel offsets, page changes as positions.
 */
public class ViewFlow extends ViewGroup {
	/**
	 * In pixels per second, because the velocity is computed over 1000 ms. A faster release moves
	 * one page in the fling's direction.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter adapter;

	private FlowIndicator indicator;

	/**
	 * The page last snapped to or set by setAdapter. It changes when a snap starts, not when the
	 * snap ends.
	 */
	private int currentPage = 0;

	// Set until the next layout has scrolled to currentPage, for instance after a rotation.
	private boolean layoutToPage = true;

	private final Scroller scroller;

	private final int touchSlop;

	private VelocityTracker velocityTracker;

	private float downX;

	private float lastMotionX;

	/**
	 * Reposts itself every frame for as long as computeScrollOffset reports motion, and stops by
	 * itself when the scroll is done.
	 */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		// Example: initialPosition 5 with 3 pages gives 2. With 0 pages, min gives -1 and max
		// raises it to 0.
		currentPage = Math.max(0, Math.min(initialPosition, adapter.getCount() - 1));
		layoutToPage = true;
		requestLayout();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// The indicator receives the flow here, before any scroll or page callback reaches it.
		indicator.setViewFlow(this);
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		layoutToPage = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// Children are measured to exactly the flow's size, so each page fills one flow width.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: with width 480, page 2 spans 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Before the first real layout the width is 0, so the flag stays set until a layout can
		// compute the page's offset.
		if (layoutToPage && width > 0) {
			layoutToPage = false;
			// Stops any running snap so it cannot pull the scroll away from the jump.
			scroller.forceFinished(true);
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			// Seeded here as well, because after an intercepted move onTouchEvent gets no
			// ACTION_DOWN and starts from this value.
			lastMotionX = downX;
			// A touch while a snap is still animating is taken at once, so the page can be caught
			// mid-motion.
			return !scroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			// A horizontal drag is taken from the page's views (the last page's button).
			return Math.abs(ev.getX() - downX) > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Obtained lazily and released on up or cancel, so each gesture gets a new tracker.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: 3 pages of width 480 allow scrolls from 0 to 960.
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			// Moving the finger left lowers x and so raises the scroll, which carries the content
			// along with the finger.
			int x = getScrollX() + (int) (lastMotionX - ev.getX());
			lastMotionX = ev.getX();
			scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Picks the nearest page. Example: width 480 and scrollX 300 give (300 + 240) / 480 =
			// 1.
			int page = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : currentPage;
			// A positive velocity means the finger moved right, so go back one page unless the
			// position already landed there. Example: currentPage 1, scrollX 500 and velocity 800
			// give page 1, which becomes 0.
			if (velocity > SNAP_VELOCITY && page >= currentPage) {
				page = currentPage - 1;
			} else if (velocity < -SNAP_VELOCITY && page <= currentPage) {
				page = currentPage + 1;
			}
			snapToPage(page);
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToPage(currentPage);
			releaseVelocityTracker();
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void releaseVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private void snapToPage(int page) {
		// Flings past either end are held to the first or last page here.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		// Scrolls from the current offset to the page's offset with the Scroller's default
		// duration; scrollStep then applies it frame by frame.
		scroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0);
		postOnAnimation(scrollStep);
		// The indicator hears only about real page changes, and it hears at the start of the
		// animation.
		if (page != currentPage) {
			currentPage = page;
			if (indicator != null) {
				indicator.onViewSwitched(getChildAt(page), page);
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
