/*
 * Checks rules that sit below the page flow. These are the timers' storage string round trip,
 * wrapping and snapping of ScrollyNumberPicker under drags, the FINISHED label of a finished
 * ZTimerView, and how applySettings maps the allowScreenRotation and portrait flags to an
 * orientation. The storage test uses its own ZTimerContext without starting the app. The picker
 * test lays out a standalone picker at 100 × 120 px so touch coordinates fall inside it.
 */
package rennetec.z.timerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rennetec.z.timerlib.selector.ScrollyNumberPicker;
import rennetec.z.timerlib.timing.ZTimer;

/** The rules of the storage string, the scroll picker, the timer row and the settings. */
public class TimerRulesTest extends AppTestBase {

	@Test
	public void storageStringRoundTripsAndRestoresTimers() {
		ZTimerContext store = new ZTimerContext();
		long now = System.currentTimeMillis();
		// The four timers cover each case: running, end already passed but not marked, already
		// marked finished, and no ringtone.
		ZTimer tea = new ZTimer(7, "Tea", now - 1000, 60000, Uri.parse("content://media/internal/audio/media/3"));
		ZTimer eggs = new ZTimer(3, "Eggs", now - 9000, 5000, Uri.parse("content://settings/system/alarm_alert"));
		ZTimer rung = new ZTimer(4, "Rung", now - 90000, 5000, eggs.getRingtoneUri());
		// Ended 5 s after its start of now - 90000.
		rung.setFinishedAt(now - 85000);
		ZTimer quiet = new ZTimer(5, "Quiet", now - 1000, 60000, null);
		store.timers = Arrays.asList(tea, eggs, rung, quiet);
		String saved = store.makeTimerStorageString();

		// The id counter is set low before restoring. The later check shows that restoring lifts
		// it past the highest restored id: 7 is restored, so the next new timer gets 8.
		ZTimer._currentId = 1;
		// An entry that does not parse is skipped, not thrown on: four timers come back, not five.
		List<ZTimer> back = store.createTimersFromStorageString(saved + store.storageSeperator2 + "9ÜÖäBroken");
		assertEquals(4, back.size());
		ZTimer t = back.get(0);
		assertEquals(7, t.getId());
		assertEquals("Tea", t.getName());
		assertEquals(now - 1000, t.getStartedAt());
		assertEquals(60000, t.getDuration());
		assertEquals(0, t.getFinishedAt());
		assertEquals(tea.getRingtoneUri(), t.getRingtoneUri());
		// Eggs started at now - 9000 with a 5000 ms duration, so its end, now - 4000, becomes its
		// finish time on restore.
		assertEquals(now - 4000, back.get(1).getFinishedAt()); // its end passed while away
		assertEquals(now - 85000, back.get(2).getFinishedAt());
		assertEquals("Quiet", back.get(3).getName());
		assertNull(back.get(3).getRingtoneUri());
		assertEquals(8, new ZTimer(1000).getId());
		assertTrue(store.createTimersFromStorageString("").isEmpty());
	}

	/** A slow drag on a picker of its own, 120 px high, held for a while, then its settling time. */
	private static void dragPicker(ScrollyNumberPicker picker, int dy, int holdMillis) {
		// One move per pixel keeps the drag slow. 60 is the picker's vertical middle, and the 600
		// ms idle lets the release settle.
		drag(picker, 50, 60, 50, 60 + dy, Math.abs(dy), holdMillis);
		idle(600);
	}

	@Test
	public void scrollPickerWrapsAtMaxAndMin() {
		ScrollyNumberPicker picker = new ScrollyNumberPicker(RuntimeEnvironment.getApplication(), null);
		picker.layout(0, 0, 100, 120);
		// Drawn once on an offscreen bitmap so it has been through a draw pass before any touch.
		picker.draw(new Canvas(Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888)));
		picker.setMax(99);
		picker.setValue(99);
		// A 36 px drag down counts as one step up, so 99 at max wraps to 0, and dragging up from 0
		// wraps back to 99.
		dragPicker(picker, 36, 0);
		assertEquals(0, picker.getValue());
		dragPicker(picker, -36, 0);
		assertEquals(99, picker.getValue());
		dragPicker(picker, 10, 0); // under half a step: snaps back
		assertEquals(99, picker.getValue());
		dragPicker(picker, 36, 150); // held still before the finger lifts: still the way it went
		assertEquals(0, picker.getValue());

		// A second drag back up while the first one's release still settles: one step each way.
		drag(picker, 50, 60, 50, 96, 36, 150);
		drag(picker, 50, 60, 50, 24, 2, 150);
		idle(600);
		// From 0, the downward drag steps to 1 and the quick upward one steps back to 0, so
		// neither step is lost or doubled.
		assertEquals(0, picker.getValue());
	}

	@Test
	public void finishedTimerRowSaysFinishedWhateverTimeRemains() {
		startApp();
		ZTimer timer = new ZTimer(60000);
		// Marks it finished at once, although its 60 s have not run.
		timer.finish();
		ZTimerView row = new ZTimerView(activity);
		row.timer = timer;
		row.update();
		idle(50);
		assertEquals("FINISHED", text(row, R.id.textView1));
	}

	@Test
	public void settingsDefaultsAndOrientationFromTwoFlags() {
		startApp();
		ZTimerSettings settings = ZTimerContext.settings;
		assertFalse(settings.allowScreenRotation);
		assertTrue(settings.portrait);
		assertTrue(settings.keepScreenOn);
		assertEquals(270, settings.hsvMain[0], 0f);

		// Each flag change is followed by applySettings before the check. Rotation allowed gives
		// SENSOR whatever portrait says; otherwise portrait picks PORTRAIT or LANDSCAPE.
		settings.portrait = false;
		settings.applySettings();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		settings.allowScreenRotation = true;
		settings.applySettings();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		settings.portrait = true;
		settings.applySettings();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		settings.allowScreenRotation = false;
		settings.applySettings();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}
}
