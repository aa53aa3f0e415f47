/*
 * Base for app-level tests. Each test gets cleared static state, starts the app with startApp, and
 * then works it only through touches on the window and the passing of time. Every acting helper
 * ends by idling, because the app reacts through the main looper and its own threads; idle
 * advances both the looper and real time in 10 ms steps. Helpers build on each other: tap and drag
 * use touch, swipe and slowDrag use drag, and addTimer uses swipe, tap and slowDrag. controller
 * and activity are set by startApp or by a subclass, and closeApp ends the activity if it is still
 * alive.
 */
package rennetec.z.timerlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import rennetec.spaceengine.BitmapHandler;
import rennetec.ultra.stopwatchtimer.TheUltraStopwatchActivity;
import rennetec.z.timerlib.timing.ZTimer;

/**
 * Starts the launcher activity in a fresh process (the app's static state cleared) and drives it
 * the way a user and the host do: touches on the window, the looper and the clock moving on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<TheUltraStopwatchActivity> controller;
	protected TheUltraStopwatchActivity activity;

	@Before
	public void freshProcess() {
		// Statics outlive an activity within one JVM. Without this reset a test would see timers,
		// settings, the created-once flag and the next timer id left by the previous test.
		ZTimerContext.instance = null;
		ZTimerContext.mainAct = null;
		ZTimerContext.settings = null;
		TimerMainActivity.createdOnce = false;
		TimerMainActivity.timerSelector = null;
		ZTimer._currentId = 1;
		BitmapHandler.releaseAll();
	}

	@After
	public void closeApp() {
		// Skipped when no app was started or when the test already destroyed its activity itself.
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** The launcher's start: what the system does when the user taps the icon. */
	protected TheUltraStopwatchActivity startApp() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(TheUltraStopwatchActivity.class, launch).setup();
		activity = controller.get();
		idle(100);
		return activity;
	}

	/** Lets ms pass: the main looper runs what falls due, the app's threads get real time too. */
	protected static void idle(long ms) {
		// Runs one step per started 10 ms: idle(16) takes two steps, or 20 ms, and idle(0) does
		// nothing.
		for (long t = 0; t < ms; t += 10) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// The looper advance is in its own clock, so it keeps pace with wall-clock time only
			// because of the sleep before it.
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	protected static void touch(View window, int action, float x, float y, long downTime) {
		// Event time is now, while downTime is shared by every event of one gesture so the views
		// treat them as a single stroke.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		window.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The view's middle, in window coordinates. */
	protected static float[] middle(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// getLocationInWindow fills at with the view's top-left corner. Half the width and height
		// are added as floats, so an odd size keeps the half pixel.
		return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
	}

	/** A finger put down on the middle of the view and lifted again. */
	protected static void tap(View v) {
		float[] m = middle(v);
		long down = SystemClock.uptimeMillis();
		// Down and up go to the root, which routes them to whatever lies at that point, so a view
		// covering v's middle would take the tap instead.
		touch(v.getRootView(), MotionEvent.ACTION_DOWN, m[0], m[1], down);
		idle(30);
		touch(v.getRootView(), MotionEvent.ACTION_UP, m[0], m[1], down);
		idle(50);
	}

	/** A finger drawn in steps of 16 ms from one window point to another, then lifted. */
	protected void drag(float x1, float y1, float x2, float y2, int steps) {
		drag(activity.getWindow().getDecorView(), x1, y1, x2, y2, steps, 0);
	}

	/** A finger drawn over the view in steps of 16 ms, held still for holdMillis, then lifted. */
	protected static void drag(View target, float x1, float y1, float x2, float y2, int steps, int holdMillis) {
		long down = SystemClock.uptimeMillis();
		touch(target, MotionEvent.ACTION_DOWN, x1, y1, down);
		for (int i = 1; i <= steps; i++) {
			idle(16);
			// Step i of n lies i/n of the way along. With 8 steps from x 100 to 180, the moves
			// land at 110, 120, and so on up to 180, so the last move is already at the end point.
			touch(target, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, down);
		}
		idle(holdMillis);
		touch(target, MotionEvent.ACTION_UP, x2, y2, down);
	}

	protected String text(int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of the TextView with that id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The banner's image, once the ad request has ended and the app has put it in. */
	protected static ImageView bannerImage(LinearLayout banner) {
		// Polls up to 200 times at 50 ms, about ten seconds. If nothing arrives, getChildAt(0)
		// returns null and so does this method.
		for (int i = 0; i < 200 && banner.getChildCount() == 0; i++) {
			idle(50);
		}
		return (ImageView) banner.getChildAt(0);
	}

	/** The first shown view under root whose text is the given one. */
	protected static View withText(View root, String text) {
		// Depth-first in child order. A hidden TextView with the text is passed over and the
		// search goes on, and null comes back when nothing matches.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A horizontal drag across the middle of the page area by the given share of its width. */
	protected void swipe(float share) {
		View area = activity.findViewById(R.id.relativeLayoutMain);
		float[] m = middle(area);
		// Eight 16 ms steps, then 1.5 s of idling so whatever the release sets off has finished. A
		// negative share drags left.
		drag(m[0], m[1], m[0] + share * area.getWidth(), m[1], 8);
		idle(1500);
	}

	/** What the renderer does for a frame: the window's views draw themselves. */
	protected void drawFrame() {
		View decor = activity.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A slow vertical drag on the view's middle, one pixel a frame, then the finger lifted. */
	protected void slowDrag(View v, int dy) {
		drawFrame();
		float[] m = middle(v);
		// One step per pixel: 36 pixels give 36 moves 16 ms apart, about 0.58 s for each drag.
		drag(m[0], m[1], m[0], m[1] + dy, Math.abs(dy));
		idle(600);
	}

	/** Timer page, "new timer", the given minutes and seconds on the pickers, OK. */
	protected void addTimer(int minutes, int seconds) {
		// Page 1 is the timer page. One left swipe reaches it from page 0, so the caller must be
		// on page 0 or 1.
		if (activity.flippy.getIndex() != 1) {
			swipe(-0.3f);
		}
		tap(activity.findViewById(R.id.button1));
		idle(300);
		for (int i = 0; i < minutes; i++) {
			// Each 36-pixel drag steps the picker by one, so the loop count is the minutes or
			// seconds set.
			slowDrag(activity.findViewById(R.id.scrollyNumberPicker2), 36);
		}
		for (int i = 0; i < seconds; i++) {
			slowDrag(activity.findViewById(R.id.scrollyNumberPicker3), 36);
		}
		tap(activity.findViewById(R.id.buttonOkay));
		idle(300);
	}
}
