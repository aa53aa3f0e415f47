/*
 * Unit tests of ZStopwatch and ZTimer without Android or the UI. Rather than waiting, the tests
 * move startedAt, stoppedAt and stoptime timestamps into the past by hand and check the derived
 * durations, laps, formats and remaining time.
 */
package rennetec.z.timerlib.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules of ZStopwatch and ZTimer that the stopwatch and timer pages rest on. */
public class TimingRulesTest {

	@Test
	public void stopwatchLapsAreMeasuredFromStartThenFromThePreviousStoptime() {
		ZStopwatch sw = new ZStopwatch();
		sw.startedAt = System.currentTimeMillis() - 10000;

		ZStopwatch.Stoptime first = sw.stoptime();
		// The first lap is measured from the start, so lap and total are equal.
		assertEquals(first.timestamp - sw.startedAt, first.duration);
		assertEquals(first.duration, first.laptime);
		assertTrue(first.duration >= 10000);
		ZStopwatch.Stoptime second = sw.stoptime();
		assertEquals(1, second.index);
		// Later laps are the difference between consecutive totals.
		assertEquals(second.duration - first.duration, second.laptime);
	}

	@Test
	public void stopwatchResumeLeavesThePauseOut() {
		ZStopwatch sw = new ZStopwatch();
		sw.startedAt = System.currentTimeMillis() - 5000;
		ZStopwatch.Stoptime stop = sw.stop();
		assertEquals(stop.laptime, sw.getCurrentLaptime());
		// Shifts all three times back together, making a 3 s pause without sleeping while keeping
		// the stopped total at about 5 s.
		sw.startedAt -= 3000; // stopped three seconds ago
		sw.stoppedAt -= 3000;
		stop.timestamp -= 3000;

		sw.resume();
		assertTrue(sw.isRunning());
		// Resuming continues from about 5000, not 8000, and starts a fresh lap.
		assertTrue(Math.abs(sw.getDuration() - stop.duration) < 100);
		assertTrue(sw.getCurrentLaptime() < 100);
	}

	@Test
	public void formatsUnderAndOverAnHour() {
		assertEquals("01:05.042", ZStopwatch.formatMillis(65042));
		assertEquals("00:00.005", ZStopwatch.formatMillis(5));
		// Past an hour, ZStopwatch shows hours and drops to tenths: 3725042 ms is 1 h 2 min 5.042
		// s, shown as "01:02:05.0".
		assertEquals("01:02:05.0", ZStopwatch.formatMillis(3725042));
		// Without millis, ZTimer rounds up to whole seconds: 1500 shows 00:02 and 3599001 shows
		// 01:00:00.
		assertEquals("00:02", ZTimer.formatMillis(1500, false));
		assertEquals("00:01", ZTimer.formatMillis(1000, false));
		assertEquals("00:01.500", ZTimer.formatMillis(1500, true));
		assertEquals("01:00:00", ZTimer.formatMillis(3599001, false));
	}

	@Test
	public void timerRemainingTimeStopsAtZero() {
		long now = System.currentTimeMillis();
		ZTimer running = new ZTimer(1, "a", now - 1000, 5000, null);
		long remaining = running.getRemainingMilliseconds();
		assertTrue(remaining > 3800 && remaining <= 4000);
		assertEquals(0, new ZTimer(2, "b", now - 9000, 5000, null).getRemainingMilliseconds());
		// startedAt 0 means never started, which gives -1 rather than a time.
		assertEquals(-1, new ZTimer(3, "c", 0, 5000, null).getRemainingMilliseconds());
		// A null name becomes "Timer " plus the id.
		assertEquals("Timer 4", new ZTimer(4, null, now, 5000, null).getName());
	}
}
