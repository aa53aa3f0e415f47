/*
 * Keeps the shared state of the timer and stopwatch screen in one static instance: the list of
 * timers, the main stopwatch, the sound player and the activity and settings it works through.
 * init must run first, because almost every method reaches the screen through the static mainAct.
 * start launches a background loop that, about every 31 ms, asks each timer's view to refresh
 * while holding the timers lock, then posts a stopwatch text update to the UI thread; stop ends
 * the loop. Timers are saved to shared preferences as one string and rebuilt from it on load, with
 * six fields per timer.
 */
package rennetec.z.timerlib;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rennetec.z.timerlib.timing.ZStopwatch;
import rennetec.z.timerlib.timing.ZTimer;

/**
 * Singleton class 
 */
public class ZTimerContext
{
	/****************************************
	 *  Application data
	 ****************************************/
	//Layout Ids
	public int resIdPortrait = R.layout.main;
	public int resIdLandscape = R.layout.main;

	public int resIdButtons = R.id.linearLayoutButtons;
	public int resIdAds = R.id.linearLayoutAds;
	public boolean useAds=true;
	

	public boolean alarmActive;

	public int _flippyIndex = 0;


	//Singleton
	public static ZTimerContext instance;
	/**
	 * Replaced on every init call, so it refers to the activity that called init most recently.
	 */
	public static TimerMainActivity mainAct;
	
	//Settings
	protected volatile boolean running;
	/**
	 * Rebuilt and reloaded from preferences on every init call.
	 */
	public static ZTimerSettings settings;
	
	//Sound
	protected MediaPlayer mMediaPlayer;
	

	//Main Data: Timers
	public List<ZTimer> timers = new ArrayList<ZTimer>();

	//Main Data: Stopwatch
	public ZStopwatch stopwatchMain = new ZStopwatch();
	public List<ZStopwatch> stopwatches = new ArrayList<ZStopwatch>();

	//Persistence
	protected String storageSeperator1 = "ÜÖä";
	/**
	 * storageSeperator1 separates the six fields of one timer and storageSeperator2 separates
	 * timers; String.split treats both as regular expressions when loading.
	 */
	protected String storageSeperator2 = "öäÜ";

	
	/****************************************
	 *  Init
	 ****************************************/
	
	/**
	 * Creates the singleton if needed, applies the settings and loads the stored timers
	 */
	public static void init(TimerMainActivity act)
	{
		// The instance is created only once, so later calls keep its timers, and storage is read
		// again only when that list is empty.
		if(instance == null)
			instance = new ZTimerContext();
		// Must be set before the settings load, because ZTimerSettings reads preferences and sets
		// the orientation through this activity.
		mainAct = act;
		settings = new ZTimerSettings();
		settings.load();
		settings.applySettings();


		//load all necessary data
		if(instance.timers == null || instance.timers.size() == 0)
			instance.loadTimers();
	}

	public void addNewTimer(ZTimer timer)
	{
		// A timer already in the list, by equals, is ignored entirely, so it is not registered or
		// shown twice.
		if(!timers.contains(timer))
		{
			// When the list is empty the container holds the no-timers view that deleteTimer adds,
			// so it is cleared before the first row goes in.
			if(timers.size() == 0)
				mainAct._llTimersContent.removeAllViews();
			
			// Uses the same lock that the update loop holds while it walks the list.
			synchronized(timers)
			{
				this.timers.add(timer);
			}
			
			timer.registerWithAlarmManager();

			mainAct.prepareLayoutTimer(timer);
			
			
			mainAct._llTimersContent.addView(timer.getView());
		}
	}

	public void deleteTimer(ZTimer timer)
	{
		
		timer.invalidateWithAlarmManager();
		
		// The update thread walks the list under the same lock.
		synchronized(timers)
		{
			timers.remove(timer);
		}
		mainAct._llTimersContent.removeView(timer.getView());
		// Resets the next id to one above the highest id left. For example, with ids 1, 2 and 5,
		// deleting 5 sets it to 3, so that id can be used again.
		adjustMaxTimerId();
		
		// After the last timer is removed, the placeholder view is shown again.
		if(timers.size() == 0)
			mainAct.addNoTimersView();
	}
	

	/****************************************
	 *  Behaviour
	 ****************************************/

	public void terminateAlarms()
	{
		// The player exists only after playSound has run once.
		if (mMediaPlayer != null)
			mMediaPlayer.stop();

		alarmActive = false;

		NotificationManager mNotificationManager = (NotificationManager) mainAct.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification of the app, not only those of one timer.
		mNotificationManager.cancelAll();

	}


	/****************************************
	 *  Update of timers and stopwatches
	 ****************************************/

	public void start()
	{
		// Set before the thread starts, so its loop does not exit on the first check.
		running = true;

		new Thread(
				new Runnable()
				{
					@Override
					public void run() 
					{
						timerThread();
					}
				}
				).start();
	}


	public void stop()
	{
		running = false;
	}


	/**
	 * Runs on the background thread; each view's update posts its own changes to the UI thread.
	 */
	protected void timerThread()
	{
		while(running)
		{
			//update about 30 times a second
			synchronized(timers)
			{
				for(int i=0; i<timers.size(); i++)
				{
					ZTimer timer = timers.get(i);
					ZTimerView view = timer.getView(); 
					if(view != null)
						view.update();
				}
			}

			// Runs outside the lock, because it touches only the stopwatch.
			updateStopwatch();


			// An interrupt is ignored; the loop ends only when running becomes false.
			try
			{
				// 1000 / 31 gives about 32 passes per second.
				Thread.sleep(31);
			} catch (InterruptedException e)
			{
			}
		}
	}


	public void updateStopwatch()
	{
		// Posts a new Runnable on every pass of the loop. The two labels show the total duration
		// and the current lap time.
		mainAct.runOnUiThread(
				new Runnable()
				{
					public void run()
					{
						TextView tvStopwatch1 = (TextView)mainAct._stopwatchView.findViewById(R.id.textViewStopwatch1);
						tvStopwatch1.setText(ZTimerContext.this.stopwatchMain.getDurationString());

						TextView tvStopwatch2 = (TextView)mainAct._stopwatchView.findViewById(R.id.textViewStopwatch2);
						tvStopwatch2.setText(ZStopwatch.formatMillis(ZTimerContext.this.stopwatchMain.getCurrentLaptime()));

					}
				}
				);
	}


	public void stopwatchStart()
	{
		stopwatchMain.start();
		// Keeps the screen on while the stopwatch runs if the setting asks for it; stopwatchReset
		// turns this off.
		mainAct._stopwatchView.setKeepScreenOn(ZTimerContext.settings.keepScreenOn);

	}


	public void stopwatchStop()
	{
		// Both stop and stoptime return a Stoptime, which addStoptime shows as a new row.
		ZStopwatch.Stoptime stoptime = stopwatchMain.stop();
		addStoptime(stoptime);
	}
	

	public void stopwatchStoptime()
	{
		ZStopwatch.Stoptime stoptime = stopwatchMain.stoptime();
		addStoptime(stoptime);
	}


	public void addStoptime(ZStopwatch.Stoptime stoptime)
	{
		mainAct.prepareLayoutStoptime(stoptime);
		mainAct._llStoptimesContent.addView(stoptime.view);

		// A Handler built with no looper uses the looper of the calling thread, so this must be
		// called on the UI thread. The 40 ms delay lets the new row be laid out before the list
		// scrolls to the bottom.
		new Handler().postDelayed(new Runnable(){public void run() {
			mainAct._scrollViewStoptimes.fullScroll(ScrollView.FOCUS_DOWN);
	    }}, 40);	
	}

	public void stopwatchResume()
	{
		stopwatchMain.resume();
	}

	public void stopwatchReset()
	{
		stopwatchMain.reset();
		// Removes every stop time row along with the reset.
		mainAct._llStoptimesContent.removeAllViews();

		mainAct._stopwatchView.setKeepScreenOn(false);
	}


	
	/**
	 * With no timers left, the next id becomes 1.
	 */
	public void adjustMaxTimerId()
	{
		int maxAllowedId=0;

		for(int i=0; i<timers.size(); i++)
			if(timers.get(i).getId() > maxAllowedId)
				maxAllowedId = timers.get(i).getId();

		ZTimer._currentId = maxAllowedId+1;
	}


	/****************************************
	 *  Persistence of timers
	 ****************************************/	
	public void saveTimers()
	{
		// Uses the same file name and key as loadTimersWithContext.
		SharedPreferences prefs = mainAct.getSharedPreferences("ztimer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("timers", makeTimerStorageString());
		// commit writes to disk before it returns.
		editor.commit();
	}

	public void loadTimers()
	{
		loadTimersWithContext(mainAct);
	}

	/**
	 * Takes any Context, so timers can be loaded without the activity. It replaces the list object
	 * rather than filling the existing one.
	 */
	public void loadTimersWithContext(Context ctx)
	{
		SharedPreferences prefs = ctx.getSharedPreferences("ztimer", Context.MODE_PRIVATE);
		// When nothing is stored, the empty default produces no six-field record, so the list
		// comes out empty.
		String storage = prefs.getString("timers", "");

		List<ZTimer> timers = createTimersFromStorageString(storage);
		this.timers = timers;
	}
	

	/****************************************
	 *  Getter
	 ****************************************/	

	public ZTimer getTimerById(int id)
	{
		// Returns the first timer with that id, or null if none matches.
		for(int i=0; i<instance.timers.size(); i++)
		{
			ZTimer timer = instance.timers.get(i);
			
			if(timer.getId() == id)
				return timer;
		}
		
		return null;
	}
	
	
	/****************************************
	 *  Misc
	 ****************************************/	

	protected String makeTimerStorageString()
	{
		StringBuilder sb = new StringBuilder();

		int cnt = 0;
		for(ZTimer timer:timers)
		{
			if(timer != null)
			{
				// cnt counts only the timers actually written, so null entries add no separator
				// and the string never starts with one.
				if(cnt > 0)
					sb.append(storageSeperator2);
				
				sb.append(timer.getId() + storageSeperator1);
				sb.append(timer.getName() + storageSeperator1);
				sb.append(timer.getStartedAt() + storageSeperator1);
				sb.append(timer.getDuration() + storageSeperator1);
				sb.append(timer.getFinishedAt() + storageSeperator1);
				// A timer with no ringtone writes an empty last field, which keeps the count at
				// six fields.
				sb.append((timer.getRingtoneUri() != null) ? timer.getRingtoneUri().toString() : "");
	
				cnt++;
			}
		}

		return sb.toString();
	}
	
	protected List<ZTimer> createTimersFromStorageString(String storageString)
	{
		List<ZTimer> timers = new ArrayList<ZTimer>();
		
		// With the default limit, split drops trailing empty strings.
		String[] timerStrs = storageString.split(storageSeperator2);
		
		for(String str:timerStrs)
		{
			ZTimer timer = createTimerFromStorageString(str);
			if(timer != null)
				timers.add(timer);
		}

		return timers;
	}
	
	protected ZTimer createTimerFromStorageString(String storageString)
	{
		ZTimer timer = null;
		// The limit -1 keeps a trailing empty field, the ringtone of a timer that has none.
		String[] parts = storageString.split(storageSeperator1, -1);
		
		// A record with any other field count is skipped by returning null; a field that is not a
		// number throws NumberFormatException out of the load.
		if(parts.length == 6)
		{
			int id = Integer.parseInt(parts[0]);
			String name = parts[1];
			long startedAt = Long.parseLong(parts[2]);
			long duration = Long.parseLong(parts[3]);
			long finishedAt = 0;
			
			if(parts[4]!=null && parts[4].length()>0)
				finishedAt = Long.parseLong(parts[4]);
			
			String uriStr = parts[5];
			
			Uri uri=null;
			if(uriStr != null && uriStr.length()>0)
				uri = Uri.parse(uriStr);
			
			timer = new ZTimer(id, name, startedAt, duration, uri);
			// A timer whose end passed while it was stored is marked finished at its end time. For
			// example, startedAt 1000 and duration 60000, loaded at 70000, gives finishedAt 61000.
			if(finishedAt == 0 && System.currentTimeMillis() >= startedAt+duration)
				finishedAt = startedAt+duration;
			timer.setFinishedAt(finishedAt);
		}

		return timer;
		

	}

	
	

	/****************************************
	 *  Sound
	 ****************************************/

	public ZTimerContext()
	{
	}

	
	
	protected void playSound(Context ctx, Uri alert)
	{
		// A single player is reused for every alarm; reset clears its previous source before the
		// new one is set.
		if (mMediaPlayer == null)
			mMediaPlayer = new MediaPlayer();

		try 
		{
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(ctx, alert);

			final AudioManager audioManager = (AudioManager) mainAct.getSystemService(Context.AUDIO_SERVICE);

			// If the alarm stream volume is zero, nothing is prepared or played.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) 
			{
				//only play when the alarm stream is not muted
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				// Loops until terminateAlarms stops it.
				mMediaPlayer.setLooping(true);


				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		}
		catch (IOException e)
		{
			// An unreadable ringtone falls back to the default alarm sound.
			Uri fallback = TimerMainActivity.getDefaultAlarmUri();
			// Falls back only once. Comparing with the failed URI stops endless recursion when the
			// default sound cannot be read either.
			if (fallback != null && !fallback.equals(alert))
				playSound(ctx, fallback);
		}
	}






	/****************************************
	 *  Variables
	 ****************************************/	

	protected List<ZTimer> timersThatWereFinished = new ArrayList<ZTimer>();
	
	protected boolean showAlarm=false;
	protected boolean showEdit=false;
	protected Uri _lastRingtoneUri=null;
	protected String _lastRingtoneName=null;
	protected String _lastTimerName=null;
	
	
	
	
}
