/*
 * Drives the stopwatch page, which is the page shown right after startApp, through start, lap,
 * stop, resume and clear. It checks button labels, the Stop button's enabled state,
 * keep-screen-on, the big time text and the lap rows against ZTimerContext.instance.stopwatchMain.
 * rows() reads the rows back from the view tree, and millis() turns the displayed time into
 * milliseconds so it can be compared with getDuration.
 */
package rennetec.z.timerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rennetec.z.timerlib.timing.ZStopwatch;

/** The stopwatch page. */
public class StopwatchTest extends AppTestBase {

	/**
	 * Children of any other type are skipped, so the list holds only stoptime rows, in the
	 * container's order.
	 */
	private List<ZStoptimeView> rows() {
		List<ZStoptimeView> rows = new ArrayList<ZStoptimeView>();
		ViewGroup content = activity._llStoptimesContent;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ZStoptimeView) {
				rows.add((ZStoptimeView) content.getChildAt(i));
			}
		}
		return rows;
	}

	/** mm:ss.SSS back to milliseconds. */
	private static long millis(String shown) {
		// For "01:05.042" the parts are 01, 05 and 042, giving 60000 + 5000 + 42 = 65042. This
		// works only under an hour: past that, formatMillis gives the h:mm:ss.S form, which this
		// does not parse.
		String[] parts = shown.split("[:.]");
		return Long.parseLong(parts[0]) * 60000 + Long.parseLong(parts[1]) * 1000 + Long.parseLong(parts[2]);
	}

	@Test
	public void startLapStopResumeClear() {
		startApp();
		Button start = (Button) activity.findViewById(R.id.buttonStart);
		Button stop = (Button) activity.findViewById(R.id.buttonStop);
		assertFalse(stop.isEnabled());

		tap(start);
		assertEquals("Lap", start.getText().toString());
		assertEquals("Stop", stop.getText().toString());
		assertTrue(stop.isEnabled());
		assertTrue(activity._stopwatchView.getKeepScreenOn());
		idle(1000);
		long total = ZTimerContext.instance.stopwatchMain.getDuration();
		assertTrue(total >= 1000);
		// The text is refreshed on a schedule, so it may trail the clock; 300 ms is the allowed
		// gap.
		assertTrue(Math.abs(total - millis(text(R.id.textViewStopwatch1))) < 300);

		// Tapping Start while running records a lap: one row, ranked 1, and the clock keeps going.
		tap(start); // lap
		List<ZStoptimeView> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("1", text(rows.get(0), R.id.textViewRank));
		assertTrue(ZTimerContext.instance.stopwatchMain.isRunning());
		idle(500);
		// After 500 ms idle, 400 is the lower bound to leave room for scheduling slack.
		assertTrue(ZTimerContext.instance.stopwatchMain.getCurrentLaptime() >= 400);

		// Stop also records a stoptime, so a second row appears, showing the stopwatch's latest
		// total and lap.
		tap(stop);
		rows = rows();
		assertEquals(2, rows.size());
		ZStopwatch.Stoptime last = ZTimerContext.instance.stopwatchMain.getLatestStoptime();
		assertEquals(ZStopwatch.formatMillis(last.duration), text(rows.get(1), R.id.textViewTime1));
		assertEquals(ZStopwatch.formatMillis(last.laptime), text(rows.get(1), R.id.textViewTime2));
		// Neighbouring rows must differ in background colour.
		assertNotEquals(((ColorDrawable) rows.get(0).view.getBackground()).getColor(),
				((ColorDrawable) rows.get(1).view.getBackground()).getColor());
		assertEquals("Start", start.getText().toString());
		assertEquals("Clear", stop.getText().toString());
		long stoppedAt = ZTimerContext.instance.stopwatchMain.getDuration();

		idle(2000); // the pause is left out on resume
		tap(start);
		assertTrue(ZTimerContext.instance.stopwatchMain.isRunning());
		long resumed = ZTimerContext.instance.stopwatchMain.getDuration();
		// 2000 ms passed while stopped, yet the total grew by under 1500, so the pause was not
		// counted.
		assertTrue(resumed >= stoppedAt && resumed < stoppedAt + 1500);

		// Stops again, which turns the Stop button into Clear, so the next tap clears.
		tap(stop);
		tap(stop); // clear
		assertEquals(0, rows().size());
		assertEquals("00:00.000", text(R.id.textViewStopwatch1));
		assertEquals("Start", start.getText().toString());
		assertEquals("Stop", stop.getText().toString());
		assertFalse(stop.isEnabled());
		assertFalse(activity._stopwatchView.getKeepScreenOn());
	}
}
