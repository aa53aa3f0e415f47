/*
 * Covers the timers page end to end: a new timer made through the edit overlay, a row counting
 * down and being deleted, timers and settings surviving a process restart, and the
 * BasicTimerSelector digit buttons in place of the scroll pickers. A created timer lands in
 * ZTimerContext.instance.timers, with a row from getView and an alarm in AlarmManager. The tests
 * read Robolectric's shadows for alarms, dialogs, toasts and started activities.
 * MediaStoreOfTheDevice serves as the media provider so a picked ringtone resolves to a title.
 */
package rennetec.z.timerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rennetec.z.timerlib.selector.ScrollyNumberPicker;
import rennetec.z.timerlib.timing.ZTimer;

/** New timers from the edit overlay, and the timer list. */
public class TimersTest extends AppTestBase {

	@Test
	public void newTimerThroughTheEditOverlay() {
		startApp();
		// A negative swipe goes the other way from the settings page, to the timer list.
		swipe(-0.3f);
		assertNotNull(withText(activity._timersView, "No timers yet"));

		tap(activity.findViewById(R.id.button1));
		idle(300);
		assertTrue(activity._llOverlay.isShown());
		// New timers are named from a running count: the first is "Timer 1" and the next, further
		// down, is "Timer 2".
		assertEquals("Timer 1", text(R.id.textViewName));
		assertEquals("Default alarm sound", text(R.id.textViewRingtoneName));

		ScrollyNumberPicker minutes = (ScrollyNumberPicker) activity.findViewById(R.id.scrollyNumberPicker2);
		ScrollyNumberPicker seconds = (ScrollyNumberPicker) activity.findViewById(R.id.scrollyNumberPicker3);
		slowDrag(seconds, -36); // up from 0 wraps to 59
		assertEquals(59, seconds.getValue());
		slowDrag(minutes, 36);
		assertEquals(1, minutes.getValue());
		// Reset zeroes both pickers, read back through the static TimerMainActivity.timerSelector
		// the overlay uses.
		tap(activity.findViewById(R.id.buttonReset));
		assertEquals(0, TimerMainActivity.timerSelector.getDuration());
		// Each 36 px downward drag moves 0 to 1, giving 1 min 1 s, the 61000 checked after Okay.
		slowDrag(activity.findViewById(R.id.scrollyNumberPicker2), 36);
		slowDrag(activity.findViewById(R.id.scrollyNumberPicker3), 36);

		tap(activity.findViewById(R.id.buttonPickName));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("A name far too long for it");
		// Input is capped at 13 characters: "A name far to" is the first 13 of the text set.
		assertEquals("A name far to", input.getText().toString());
		input.setText("Tea");
		// The name reaches the overlay only through the dialog's positive button.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("Tea", text(R.id.textViewName));

		tap(activity.findViewById(R.id.buttonPickRingtone));
		// The ringtone button starts the system picker for a result, which receiveResult below
		// feeds back as if the user chose.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri picked = Uri.parse("content://media/internal/audio/media/7");
		// Registers a 5 s media entry for the picked URI so the shadow media player can open it as
		// a data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, picked), new ShadowMediaPlayer.MediaInfo(5000, 0));
		Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);
		shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		idle(300);
		assertEquals("Bell", text(R.id.textViewRingtoneName));

		tap(activity.findViewById(R.id.buttonOkay));
		idle(300);
		assertFalse(activity._llOverlay.isShown());
		assertEquals(1, ZTimerContext.instance.timers.size());
		ZTimer timer = ZTimerContext.instance.timers.get(0);
		assertEquals(61000, timer.getDuration());
		assertEquals(picked, timer.getRingtoneUri());
		View row = timer.getView();
		assertTrue(row.isShown());
		assertEquals("Tea", text(row, R.id.textView2));
		assertEquals("01:01", text(row, R.id.textView1));
		// The alarm is set for the timer's end, its start plus the 61000 ms duration.
		assertEquals(timer.getStartedAt() + 61000,
				shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
						.getNextScheduledAlarm().triggerAtTime);

		tap(activity.findViewById(R.id.button1));
		idle(300);
		assertEquals("Timer 2", text(R.id.textViewName));
		tap(activity.findViewById(R.id.buttonOkay));
		// Zero duration is refused with a toast; the overlay stays open and the list keeps one
		// timer.
		assertEquals("Choose a duration longer than zero", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ZTimerContext.instance.timers.size());
		// Back closes the overlay without adding a timer and returns to the list.
		tap(activity.findViewById(R.id.buttonBack));
		idle(300);
		assertFalse(activity._llOverlay.isShown());
		assertTrue(activity._timersView.isShown());
	}

	@Test
	public void timerRowsCountDownAndDeleteCancelsTheAlarm() {
		startApp();
		addTimer(1, 0);
		ZTimer timer = ZTimerContext.instance.timers.get(0);
		TextView time = (TextView) timer.getView().findViewById(R.id.textView1);
		String first = time.getText().toString();
		// The first reading may be 01:00 or already 00:59 or 00:5x, depending on how much time
		// passed before the first refresh.
		assertTrue(first, first.equals("01:00") || first.startsWith("00:5"));
		idle(1500);
		String later = time.getText().toString();
		// String comparison works because both use the fixed mm:ss form: "00:58" sorts before
		// "01:00".
		assertTrue(later, later.compareTo(first) < 0 && later.startsWith("00:5"));
		assertEquals("Timer 1", text(timer.getView(), R.id.textView2));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		PendingIntent operation = alarms.getNextScheduledAlarm().operation;
		// The alarm's intent carries the timer id, 1, as tHandlerID.
		assertEquals(1, shadowOf(operation).getSavedIntent().getIntExtra("tHandlerID", 0));

		tap(timer.getView().findViewById(R.id.buttonDelete));
		assertTrue(ZTimerContext.instance.timers.isEmpty());
		assertFalse(timer.getView().isShown());
		assertNotNull(withText(activity._timersView, "No timers yet"));
		// Deleting does not drop the alarm. The same PendingIntent is set again with trigger time
		// 0, and its saved intent now carries -1 in place of the id.
		ShadowAlarmManager.ScheduledAlarm replaced = alarms.getNextScheduledAlarm();
		assertEquals(operation, replaced.operation);
		assertEquals(0, replaced.triggerAtTime);
		assertEquals(-1, shadowOf(operation).getSavedIntent().getIntExtra("tHandlerID", 0));
	}

	@Test
	public void timersAndSettingsComeBackAfterTheAppIsGone() throws InterruptedException {
		startApp();
		// Judging by the durations checked after the restart, the arguments are minutes then
		// seconds: (0, 1) is 1000 ms and (1, 0) is 60000 ms.
		addTimer(0, 1);
		addTimer(1, 0);
		ZTimerContext.settings.hsvMain[0] = 42;
		// The hue is changed directly and then written with save, so it comes back only through
		// the preferences.
		ZTimerContext.settings.save();
		controller.pause().stop(); // the system ends the process, onDestroy never comes
		idle(100);

		freshProcess();
		Thread.sleep(1500); // the first timer ends meanwhile
		startApp();
		// Timers come back in creation order, so index 0 is the 1 s timer that ended during the
		// sleep.
		assertEquals(2, ZTimerContext.instance.timers.size());
		ZTimer ended = ZTimerContext.instance.timers.get(0);
		ZTimer running = ZTimerContext.instance.timers.get(1);
		assertEquals(1000, ended.getDuration());
		assertEquals(60000, running.getDuration());
		idle(100);
		assertEquals("FINISHED", text(ended.getView(), R.id.textView1));
		assertTrue(text(running.getView(), R.id.textView1).startsWith("00:5"));
		assertEquals("Timer 2", text(running.getView(), R.id.textView2));
		assertEquals(42f, ZTimerContext.settings.hsvMain[0], 0f);
	}

	@Test
	public void digitSelectorInPlaceOfTheScrollPickers() {
		// Replaced before startApp, so the overlay opened below is built with digit buttons.
		TimerMainActivity.timerSelector = new BasicTimerSelector();
		startApp();
		swipe(-0.3f);
		tap(activity.findViewById(R.id.button1));
		idle(300);
		// With this selector each digit has its own text view and plus/minus buttons: H1 and H2
		// for hours, M1 for tens of minutes, S1 and S2 for seconds.
		assertEquals("0", text(R.id.textViewH1));

		tap(activity.findViewById(R.id.bh1Minus)); // 0 wraps to 9
		tap(activity.findViewById(R.id.bm1Minus)); // tens of minutes wrap to 5
		for (int i = 0; i < 10; i++) {
			// Ten presses go once round the ten digits, ending back at 0.
			tap(activity.findViewById(R.id.bs2Plus)); // ones of seconds: 9 wraps to 0
		}
		tap(activity.findViewById(R.id.bs1Plus));
		tap(activity.findViewById(R.id.bh2Plus));
		assertEquals("9", text(R.id.textViewH1));
		assertEquals("1", text(R.id.textViewH2));
		assertEquals("5", text(R.id.textViewM1));
		assertEquals("1", text(R.id.textViewS1));
		assertEquals("0", text(R.id.textViewS2));

		tap(activity.findViewById(R.id.buttonOkay));
		// The digits read 91 h, 50 min, 10 s, so the tens of hours can reach 9.
		assertEquals(91 * 3600000L + 50 * 60000L + 10000L, ZTimerContext.instance.timers.get(0).getDuration());


		BasicTimerSelector selector = new BasicTimerSelector(); // reset called by a caller of its own
		View digits = selector.createView();
		// Works on a view from createView without the activity.
		digits.findViewById(R.id.bh2Plus).performClick();
		assertEquals("1", text(digits, R.id.textViewH2));
		selector.reset();
		// Reset sets the digits shown on the view created earlier back to 0.
		assertEquals("0", text(digits, R.id.textViewH2));
	}

	/** The device's media store: one ringtone, titled Bell. */
	public static class MediaStoreOfTheDevice extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The answer does not depend on the URI or selection. It needs a non-null projection,
			// because columns.length is read directly.
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// Every asked-for column gets 7, the same number as the picked URI's last segment,
				// except TITLE, which gets "Bell"; so one row answers any projection.
				row[i] = columns[i].equals(MediaStore.MediaColumns.TITLE) ? "Bell" : 7;
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/ogg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
