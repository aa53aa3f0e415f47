/*
 * Sets a one-second timer through the UI, then plays the host's part: it waits for the scheduled
 * alarm time, fires the alarm's PendingIntent, and hands the resulting activity intent back in.
 * The three tests cover an app already running, an app started cold from the alarm after its
 * static state is cleared, and alarms whose timer was deleted or never existed. deviceHoldsSound
 * must run before the alarm fires, so the media shadow knows the ringtone's data source and the
 * alarm stream has volume. assertRingingFor then checks sound, notification, toast and overlay
 * together.
 */
package rennetec.z.timerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rennetec.ultra.stopwatchtimer.TheUltraStopwatchActivity;
import rennetec.z.timerlib.timing.ZTimer;

/** A finished timer rings, notifies and is stopped. */
public class AlarmTest extends AppTestBase {

	/** The host's part: at the alarm's time the system sends what the app scheduled. */
	private Intent fireAlarm() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm =
				shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
						.getNextScheduledAlarm();
		// The trigger time is in wall-clock milliseconds, so the loop waits in real time until it
		// has passed before sending.
		while (System.currentTimeMillis() < alarm.triggerAtTime) {
			Thread.sleep(20);
		}
		alarm.operation.send();
		idle(50);
		// Null means firing the alarm started no activity; the deleted-timer test relies on that.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The device holds the sound file that the timer names, and its alarm volume is up. */
	private void deviceHoldsSound(ZTimer timer) {
		// MediaInfo(5000, 0) describes a 5000 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, timer.getRingtoneUri()),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
	}

	/** The system hands a new intent to the single-top activity on top: pause, intent, resume. */
	private void deliverToRunningActivity(Intent intent) {
		// As for a single-top activity on top, the new intent arrives only between pause and
		// resume.
		controller.pause().newIntent(intent).resume();
		idle(300);
	}

	private NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void assertRingingFor(ZTimer timer) {
		// Read from the static ZTimerContext rather than the activity, so the cold-start test
		// finds it on the rebuilt context.
		MediaPlayer player = ZTimerContext.instance.mMediaPlayer;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
		assertTrue(timer.getFinishedAt() > 0);

		// The notification is posted under the timer's id, so it can be looked up directly by that
		// id.
		Notification n = shadowOf(notifications()).getNotification(timer.getId());
		PendingIntent tapped = n.contentIntent;
		assertTrue(shadowOf(tapped).isActivityIntent());
		assertEquals(TheUltraStopwatchActivity.class.getName(), shadowOf(tapped).getSavedIntent().getComponent().getClassName());
		assertEquals(timer.getName() + " has finished", ShadowToast.getTextOfLatestToast());

		assertTrue(activity._alarmView.isShown());
		// The alarm view puts a newline after each finished timer's name, so one finished timer
		// shows as its name plus a newline.
		assertEquals(timer.getName() + "\n", text(activity._alarmView, R.id.textView2));
		assertEquals("FINISHED", text(timer.getView(), R.id.textView1));
	}

	@Test
	public void finishedTimerRingsNotifiesAndStops() throws Exception {
		startApp();
		addTimer(0, 1);
		ZTimer timer = ZTimerContext.instance.timers.get(0);
		deviceHoldsSound(timer);

		Intent started = fireAlarm();
		// The extras carry the alarm flag and the timer id under tHandlerID. The single-top flag
		// lets the running activity take the intent as a new intent instead of starting a second
		// instance.
		assertTrue(started.getBooleanExtra("alarm", false));
		assertEquals(timer.getId(), started.getIntExtra("tHandlerID", 0));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		deliverToRunningActivity(started);
		assertRingingFor(timer);

		tap(withText(activity._alarmView, "Stop alarm"));
		assertFalse(ZTimerContext.instance.mMediaPlayer.isPlaying());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertFalse(activity._llOverlay.isShown());
	}

	@Test
	public void alarmStartsTheAppWhenItIsNotRunning() throws Exception {
		startApp();
		addTimer(0, 1);
		deviceHoldsSound(ZTimerContext.instance.timers.get(0));
		// The activity is torn down and the static state cleared, leaving the alarm still
		// scheduled in the alarm manager shadow as all that remains of the first run.
		controller.pause().stop().destroy();
		idle(100);
		freshProcess();

		Intent started = fireAlarm();
		controller = Robolectric.buildActivity(TheUltraStopwatchActivity.class, started).setup();
		activity = controller.get();
		// The timer is looked up by the id in the intent, because the cold start rebuilt
		// ZTimerContext and the old ZTimer object is gone.
		ZTimer timer = ZTimerContext.instance.getTimerById(started.getIntExtra("tHandlerID", 0));
		idle(300);
		assertRingingFor(timer);
	}

	@Test
	public void alarmsOfDeletedOrUnknownTimersDoNothing() throws Exception {
		startApp();
		addTimer(0, 1);
		ZTimer timer = ZTimerContext.instance.timers.get(0);
		// After the timer is deleted, firing the scheduled alarm must start no activity.
		tap(timer.getView().findViewById(R.id.buttonDelete));
		assertNull(fireAlarm());

		// An id that no timer has, 99, must leave no player, no notification and no overlay.
		deliverToRunningActivity(new Intent(activity, TheUltraStopwatchActivity.class)
				.putExtra("alarm", true).putExtra("tHandlerID", 99));
		assertNull(ZTimerContext.instance.mMediaPlayer);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertFalse(activity._llOverlay.isShown());
	}
}
