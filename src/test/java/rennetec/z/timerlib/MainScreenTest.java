/*
 * Starts the app and checks the flipper's pages by index and by which page view is shown. Every
 * test moves between pages with the base class's drags, except the last, which drives the same
 * flipper through a separate touch listener and an animation runnable. The pages form a ring of
 * stopwatch 0, timer 1 and settings 2. Left drags go forward and right drags go backward, wrapping
 * at both ends.
 */
package rennetec.z.timerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import rennetec.z.flipper.ZFlipper;
import rennetec.z.flipper.ZFlipperAnimationRunnable;
import rennetec.z.flipper.ZFlipperItem;
import rennetec.z.flipper.ZFlipperTouchListener;

/** The start screen and swiping between its pages. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void startShowsStopwatchPageWithHeaderHintAndBanner() {
		startApp();

		assertEquals(0, activity.flippy.getIndex());
		assertTrue(activity._stopwatchView.isShown());
		assertFalse(activity._timersView.isShown());
		ZFlipperItem page = activity.flippy.getCurrentItem();
		assertEquals("Stopwatch", page.getTitle());
		assertEquals("Settings", page.getPreviousItem().getTitle());
		assertEquals("Timer", page.getNextItem().getTitle());
		assertTrue(activity.flippy.getHeader().isShown());
		assertEquals("00:00.000", text(R.id.textViewStopwatch1));

		View hint = activity._swipeHintView;
		assertNotNull(withText(activity._stopwatchView, "Swipe sideways to change the page"));
		assertTrue(hint.findViewById(R.id.imageView1).isShown());
		assertNotNull(bannerImage((LinearLayout) activity.findViewById(R.id.linearLayoutAds)));

		// After 6 s the swipe hint has hidden itself and cleared showingSwipeHint, with no input
		// from the test.
		idle(6000);
		assertFalse(hint.isShown());
		assertFalse(activity.showingSwipeHint);
	}

	@Test
	public void swipePastNineteenPercentFlipsAroundTheRing() {
		startApp();

		// A drag of 30% of the width, above the 19% limit the test name gives, flips one page.
		swipe(-0.3f);
		assertEquals(1, activity.flippy.getIndex());
		assertEquals("Timer", activity.flippy.getCurrentItem().getTitle());
		assertTrue(activity._timersView.isShown());
		assertFalse(activity._stopwatchView.isShown());

		swipe(-0.3f);
		assertEquals(2, activity.flippy.getIndex());
		assertTrue(activity._settingsView.isShown());

		// The third left swipe wraps from settings back to the stopwatch, and the right swipe
		// after it wraps backward to settings.
		swipe(-0.3f);
		assertEquals(0, activity.flippy.getIndex());
		assertTrue(activity._stopwatchView.isShown());

		swipe(0.3f);
		assertEquals(2, activity.flippy.getIndex());
		assertEquals("Settings", activity.flippy.getCurrentItem().getTitle());
	}

	@Test
	public void shortVerticalOrTopStripDragsDoNotSwipe() {
		startApp();

		// A 15% drag stays under the limit, so the page returns and neither neighbour remains
		// shown.
		swipe(-0.15f);
		assertEquals(0, activity.flippy.getIndex());
		assertTrue(activity._stopwatchView.isShown());
		assertFalse(activity._settingsView.isShown());
		assertFalse(activity._timersView.isShown());

		View area = activity.findViewById(R.id.relativeLayoutMain);
		int[] at = new int[2];
		area.getLocationInWindow(at);
		float x = at[0] + area.getWidth() / 2f;
		float y = at[1] + area.getHeight() / 2f;
		// The drag goes 40 across and 150 down, mostly vertical, so it does not flip even though
		// the finger also moved sideways.
		drag(x, y, x - 40, y + 150, 8);
		idle(1500);
		assertEquals(0, activity.flippy.getIndex());

		swipe(0.3f);
		assertEquals(2, activity.flippy.getIndex());
		// Five pixels below the header height, inside the page area. A long left drag starting in
		// this strip does not flip.
		float strip = at[1] + activity.flippy.getHeaderHeight() + 5;
		drag(x, strip, x - 0.4f * area.getWidth(), strip, 8);
		idle(1500);
		assertEquals(2, activity.flippy.getIndex());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHasNoHeader() {
		startApp();

		assertNull(activity.flippy.getHeader());
		assertNotNull(activity.findViewById(R.id.linearLayoutLeft));
		swipe(-0.3f);
		assertEquals(1, activity.flippy.getIndex());
	}

	@Test
	public void touchListenerAndAnimationRunnableMoveAFlipper() {
		startApp();
		ZFlipper flipper = activity.flippy;
		View page = flipper.getCurrentView();
		ZFlipperTouchListener listener = new ZFlipperTouchListener(flipper);
		float width = activity.findViewById(R.id.relativeLayoutMain).getWidth();
		// Events go straight to the listener rather than through the window: down at x 200 and up
		// at 200 minus 0.3 times the width, a left swipe past the limit.
		listener.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		listener.onTouch(page, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 - 0.2f * width, 100, 0));
		listener.onTouch(page, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200 - 0.3f * width, 100, 0));
		idle(1500);
		assertEquals(1, flipper.getIndex());
		assertTrue(activity._timersView.isShown());

		ZFlipperAnimationRunnable animation = new ZFlipperAnimationRunnable(flipper);
		// Progress runs from 0 to 1 over 300 ms. Starting from the timer page, the flipper
		// afterwards shows page 0 again.
		animation.setStartProgress(0);
		animation.setEndProgress(1);
		animation.setDuration(300);
		// Runs on a plain thread. idle gives it real time while the main looper keeps turning.
		new Thread(animation).start();
		idle(1000);
		assertEquals(0, flipper.getIndex());
		assertTrue(activity._stopwatchView.isShown());
	}
}
