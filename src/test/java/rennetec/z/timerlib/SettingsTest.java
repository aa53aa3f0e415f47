/*
 * Tests the settings page through the running activity. Each test starts the app and swipes once
 * by 0.3f to reach the page, which is flippy index 2. It then acts on real views and checks three
 * things: ZTimerContext.settings, the "zsettings" shared preferences, and the visible effect, such
 * as the background gradient, the requested orientation, the stopwatch view's keep-screen-on flag
 * or the intent that was started.
 */
package rennetec.z.timerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;

import rennetec.commons.RennetecActivity;

/** The settings page, Pro and More. */
public class SettingsTest extends AppTestBase {

	@Test
	public void hueBarRecoloursAndIsSaved() {
		startApp();
		swipe(0.3f);
		SeekBar hue = (SeekBar) activity.findViewById(R.id.seekBarHue);
		// 270 is the default hue, the same value TimerRulesTest checks among the settings
		// defaults.
		assertEquals(270, hue.getProgress());

		float[] m = middle(hue);
		// Drags 10 px left from the bar's middle in 4 moves. The check below only bounds the
		// result between 100 and 270, because progress per pixel depends on the bar's laid-out
		// width.
		drag(m[0], m[1], m[0] - 10, m[1], 4);
		idle(100);

		int progress = hue.getProgress();
		assertTrue(progress < 270 && progress > 100);
		// The horizontal drag must be taken by the seek bar and must not flip the page away from
		// index 2.
		assertEquals(2, activity.flippy.getIndex());
		// A delta of 0 means the stored hue equals the integer progress exactly.
		assertEquals(progress, ZTimerContext.settings.hsvMain[0], 0f);
		SharedPreferences saved = activity.getSharedPreferences("zsettings", 0);
		assertEquals(progress, saved.getFloat("hsvMain0", -1), 0f);
		int[] colors = ((GradientDrawable) activity._rlRoot.getBackground()).getColors();
		// The gradient's first colour is that hue at full saturation and value 0.21.
		assertEquals(Color.HSVToColor(new float[] {progress, 1, 0.21f}), colors[0]);
	}

	@Test
	public void checkBoxesAndOrientationAreSavedAndApplied() {
		startApp();
		swipe(0.3f);
		View radios = activity.findViewById(R.id.linearLayoutSettingsHideRadio);
		assertTrue(radios.isShown());
		// The defaults (rotation not allowed, portrait) lock the orientation to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		tap(activity.findViewById(R.id.checkBoxKeepScreenOn));
		assertFalse(ZTimerContext.settings.keepScreenOn);
		// Choosing a radio changes the locked orientation at once, with no restart.
		tap(activity.findViewById(R.id.radioLandscape));
		assertFalse(ZTimerContext.settings.portrait);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		// Allowing rotation hides the portrait/landscape radios and hands orientation to the
		// sensor. Turning it off again brings back the earlier landscape choice.
		tap(activity.findViewById(R.id.checkBoxAllowScreenRotation));
		assertFalse(radios.isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		tap(activity.findViewById(R.id.checkBoxAllowScreenRotation));
		assertTrue(radios.isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		SharedPreferences saved = activity.getSharedPreferences("zsettings", 0);
		// Each read passes true as its default, so a key that was never written would fail the
		// check.
		assertFalse(saved.getBoolean("keepScreenOn", true));
		assertFalse(saved.getBoolean("allowScreenRotation", true));
		assertFalse(saved.getBoolean("portrait", true));

		swipe(0.3f); // to the timer page
		swipe(0.3f); // to the stopwatch
		tap(activity.findViewById(R.id.buttonStart));
		assertTrue(ZTimerContext.instance.stopwatchMain.isRunning());
		// Starting the stopwatch normally keeps the screen on (see StopwatchTest); with this
		// setting off it must stay off.
		assertFalse(activity._stopwatchView.getKeepScreenOn());
	}

	@Test
	public void proOpensTheStoreAndMoreTheAboutScreen() {
		startApp();
		swipe(0.3f);

		tap(activity.findViewById(R.id.buttonPro));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=rennetec.ultra.stopwatchtimerpro"), store.getData());

		tap(activity.findViewById(R.id.buttonMore));
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(RennetecActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("Thank you for using Stopwatch and Timer.\n\nTouch the sky for fireworks.", about.getStringExtra("text"));
	}
}
