/*
 * A countdown timer defined by a start time and a duration, with an id that serves both as the
 * fallback name and as the request code of its AlarmManager broadcast. New timers take ids from
 * the static counter _currentId, and the restoring constructor moves that counter past the given
 * id so later new timers do not repeat it. registerWithAlarmManager schedules the broadcast for
 * startedAt + duration and invalidateWithAlarmManager overwrites it. Both read
 * ZTimerContext.mainAct.
 */
package rennetec.z.timerlib.timing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import rennetec.z.timerlib.TimerMainActivity;
import rennetec.z.timerlib.ZTimerContext;
import rennetec.z.timerlib.ZTimerView;

public class ZTimer
{
	public static int _currentId = 1;
	
	protected int id;
	protected String name;
	protected long startedAt;
	protected long finishedAt;
	protected long duration;
	protected Uri ringtoneUri;
	
	protected ZTimerView view;

	public ZTimer(long pDuration)
	{
		startedAt = System.currentTimeMillis();
		
		duration = pDuration;
		
		id = _currentId;
		_currentId++;
	}
	
	public ZTimer(int pId, String pName, long pStartedAt, long pDuration, Uri pRingtoneUri)
	{
		id = pId;
		name = pName;
		startedAt = pStartedAt;
		duration = pDuration;
		ringtoneUri = pRingtoneUri;
		if (pId >= _currentId)
			_currentId = pId + 1;
	}
	
	/**
	 * Returns -1 when never started; an overdue timer reports 0 rather than a negative value.
	 */
	public long getRemainingMilliseconds()
	{
		if (startedAt > 0)
		{
			long currentTime = System.currentTimeMillis();
			long remainingTime = startedAt + duration - currentTime;
			return remainingTime < 0 ? 0 : remainingTime;
		}
		else
			return -1;
	}
	
	public void finish()
	{
		finishedAt = System.currentTimeMillis();
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getName()
	{
		if (name == null)
			return "Timer " + id;
		
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public long getDuration()
	{
		return duration;
	}
	
	public void setDuration(long duration)
	{
		this.duration = duration;
	}
	
	public long getStartedAt()
	{
		return startedAt;
	}
	
	public void setStartedAt(long startedAt)
	{
		this.startedAt = startedAt;
	}
	
	public Uri getRingtoneUri()
	{
		return ringtoneUri;
	}

	public void setRingtoneUri(Uri ringtoneUri)
	{
		this.ringtoneUri = ringtoneUri;
	}

	public long getFinishedAt()
	{
		return finishedAt;
	}

	public ZTimerView getView()
	{
		return view;
	}

	public void setView(ZTimerView view)
	{
		this.view = view;
	}

	public void setFinishedAt(long finishedAt)
	{
		this.finishedAt = finishedAt;
	}
	
	/**
	 * The request code is the timer id, and FLAG_UPDATE_CURRENT refreshes the extras of an
	 * existing matching PendingIntent, so registering again replaces this timer's alarm rather
	 * than adding one.
	 */
	public void registerWithAlarmManager()
	{
		TimerMainActivity mainAct = ZTimerContext.mainAct;
		Intent intent = new Intent(mainAct, mainAct.getTimerBroadcastReceiverClass());
		intent.putExtra("tHandlerID", id);
		intent.putExtra("tHandlerName", getName());
		intent.putExtra("tHandlerUri", ringtoneUri);
		PendingIntent sender = PendingIntent.getBroadcast(mainAct, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mainAct.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, startedAt + duration, sender);
	}
	
	/**
	 * Builds the same component and request code as registerWithAlarmManager, so it reuses that
	 * PendingIntent with id -1 in its extras and reschedules it for time 0, a past time at which
	 * AlarmManager delivers it right away without waking the device.
	 */
	public void invalidateWithAlarmManager()
	{
		TimerMainActivity mainAct = ZTimerContext.mainAct;
		Intent intent = new Intent(mainAct, mainAct.getTimerBroadcastReceiverClass());
		intent.putExtra("tHandlerID", -1);
		PendingIntent sender = PendingIntent.getBroadcast(mainAct, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
       
		AlarmManager am = (AlarmManager) mainAct.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, 0, sender);
	}
	
	/**
	 * Without milliseconds, partial seconds round up, e.g. 61,500 becomes 62,000 and prints
	 * "01:02"; with them, the original remainder is appended as three digits.
	 */
	public static String formatMillis(int millis, boolean showMillis)
	{
		int ms = millis % 1000;
		if (!showMillis && ms > 0)
			millis += 1000 - ms;
		
		int hours = millis / (3600000);
		millis -= hours * 3600000;
		int minutes = millis / (60000);
		millis -= minutes * 60000;
		int seconds = millis / 1000;
		
		String duration = "";
		if (hours > 0)
			duration += twoDigitNumber(hours) + ":";
		duration += twoDigitNumber(minutes) + ":";
		duration += twoDigitNumber(seconds);
		if (showMillis)
		{
			duration += "." + threeDigitNumber(ms);
		}
		
		return duration;
	}
	
	private static String twoDigitNumber(int num)
	{
		return num < 10 ? ("0" + num) : ("" + num);
	}
	
	private static String threeDigitNumber(int num)
	{
		return num < 10 ? ("00" + num) : (num < 100 ? ("0" + num) : ("" + num));
	}
}
