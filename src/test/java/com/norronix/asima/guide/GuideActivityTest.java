package com.norronix.asima.guide;

import static com.norronix.asima.AppTestSupport.deleteTree;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.evderia.zhoushan.yibao.R;
import com.norronix.asima.update.UpdateHelper;
import com.norronix.asima.util.PathConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Before
	public void setUp() {
		deleteTree(new File(PathConstants.filesDirPath, "www"));
	}

	private static void swipe(ViewFlow flow, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = flow.getHeight() / 2f;
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Example: width 480, swiping from 384 to 96, moves through 312, 240, 168 and 96. A
			// fast leftward fling like this goes to the next page.
			float x = fromX + (toX - fromX) * i / 4;
			flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		// One second is well beyond the Scroller's default 250 ms snap, so the scroll has settled
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipesThroughEngineImagesAndLastPageLeaves() throws Exception {
		// The guide images come with the engine.
		new UpdateHelper().unzipStream(RuntimeEnvironment.getApplication().getAssets().open("www.zip"), PathConstants.filesDirPath);
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		// The unpacked asset gives three guide images, so three pages.
		assertEquals(3, flow.getViewsCount());
		int width = flow.getWidth();
		assertTrue(width > 0);

		swipe(flow, width * 0.8f, width * 0.2f);
		// One swipe lands exactly one page width further on.
		assertEquals(width, flow.getScrollX());
		// Reads the indicator's private field to confirm that it received the flow's pixel offset.
		Field offset = CircleFlowIndicator.class.getDeclaredField("currentPosition");
		offset.setAccessible(true);
		assertEquals(width, offset.get(activity.findViewById(R.id.viewflowindic)));

		// Back does not leave the guide; only the last page's button does.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		swipe(flow, width * 0.8f, width * 0.2f);
		assertEquals(2 * width, flow.getScrollX());
		// Child 1 of the last page is the button, added after the image at child 0.
		Button enter = (Button) ((ViewGroup) flow.getChildAt(2)).getChildAt(1);
		enter.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutImagesOnePlainPageLeaves() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		// With no images left after setUp, the flow has one plain page whose only child is the
		// button.
		assertEquals(1, flow.getViewsCount());
		((ViewGroup) flow.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
