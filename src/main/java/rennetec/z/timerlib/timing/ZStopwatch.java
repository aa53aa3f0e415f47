/*
 * Measures elapsed time with laps from wall-clock millisecond timestamps. start clears everything
 * and records startedAt. stoptime appends a Stoptime holding the total duration and the lap since
 * the previous entry, stop appends one more and freezes the clock, and resume pushes startedAt
 * forward by the pause so later durations leave it out. startedAt and stoppedAt use 0 to mean
 * unset, which getDuration, isRunning and getCurrentLaptime test.
 */
package rennetec.z.timerlib.timing;

import java.util.ArrayList;
import java.util.List;

import rennetec.z.timerlib.ZStoptimeView;

public class ZStopwatch
{
	protected long startedAt;
	protected long lastPause;
	protected long stoppedAt;
	protected List<Stoptime> stoptimes;
	
	public ZStopwatch()
	{
		stoptimes = new ArrayList<>();
	}
	
	public void start()
	{
		reset();
		startedAt = System.currentTimeMillis();
	}
	
	public Stoptime stoptime()
	{
		Stoptime stoptime = new Stoptime();
		stoptime.index = stoptimes.size(); // Set index, stoptime will be added as last item
		stoptime.timestamp = System.currentTimeMillis();
		// Measured from startedAt, which resume has already shifted past any pauses.
		stoptime.duration = stoptime.timestamp - startedAt;
		stoptime.laptime = getLaptime(stoptime); // Uses the index to calculate the laptime from the previous stoptime
		
		stoptimes.add(stoptime);
		// The next lap in getCurrentLaptime then starts at this entry's timestamp with no pause
		// added.
		lastPause = 0;
		
		return stoptime;
	}
	
	public Stoptime stop()
	{
		lastPause = 0;
		Stoptime stop = stoptime();
		stoppedAt = stop.timestamp;
		return stop;
	}
	
	public void resume()
	{
		// Without a prior stop there is no pause to account for, so nothing changes.
		if (stoppedAt != 0)
		{
			// Calculcate time spent in pause
			long msSpentInPause = System.currentTimeMillis() - stoppedAt;
			
			// Save last pause
			lastPause = msSpentInPause;
			
			// Offset startedAt by time spent in pause
			startedAt += msSpentInPause;
			
			stoppedAt = 0;			
		}
	}
	
	public void reset()
	{
		startedAt = 0;
		stoppedAt = 0;
		stoptimes = new ArrayList<>();
	}
	
	public long getDuration()
	{
		// Return 0 if not even started
		if (startedAt <= 0)
			return 0;
		
		// Running
		if (stoppedAt <= 0)
			return System.currentTimeMillis() - startedAt;
		// Stopped
		else
			return stoppedAt - startedAt;
	}
	
	public long getLaptime(int stoptimeIndex)
	{
		Stoptime stoptime = getStoptime(stoptimeIndex);
		return getLaptime(stoptime);
	}
	
	/**
	 * Returns a stored positive laptime, otherwise derives it from the previous entry's duration,
	 * e.g. 25,000 − 10,000 = 15,000 ms, or for the first entry the time since startedAt; null
	 * gives 0. Inside stoptime the laptime is still 0, so it is always derived there.
	 */
	public long getLaptime(Stoptime stoptime)
	{
		long laptime = 0;
		if (stoptime != null && stoptime.laptime > 0)
			laptime = stoptime.laptime;
		else if (stoptime != null)
		{
			if (stoptime.index > 0)
			{
				Stoptime prevStoptime = getStoptime(stoptime.index - 1);
				if (prevStoptime != null)
					laptime = stoptime.duration - prevStoptime.duration;
			}
			else
				laptime = stoptime.timestamp - startedAt;
		}
		
		return laptime;
	}
	
	/**
	 * While running, the lap counts from the latest entry plus the pause since it, e.g. stopped at
	 * 100 s, resumed at 130 s, read at 140 s gives 10 s. Once stopped it returns the laptime of
	 * the entry stop recorded.
	 */
	public long getCurrentLaptime()
	{
		if (startedAt > 0)
		{
			long timestamp = startedAt;
			
			Stoptime stoptime = getStoptime(stoptimes.size() - 1);
			if (stoppedAt > 0)
			{
				return stoptime.laptime;
			}
			else
			{
				if (stoptime != null)
					timestamp = stoptime.timestamp + lastPause;
				
				return System.currentTimeMillis() - timestamp;
			}
		}
		
		return 0;
	}
	
	/**
	 * Starts from the first entry and takes any later one with a smaller positive laptime; null
	 * when there are no entries.
	 */
	public Stoptime getFastestLap()
	{
		if (stoptimes.size() > 0)
		{
			Stoptime bestTime = stoptimes.get(0);
			for (int i=1; i < stoptimes.size(); i++)
			{
				Stoptime stoptime = stoptimes.get(i);
				if (stoptime.laptime > 0 && stoptime.laptime < bestTime.laptime)
					bestTime = stoptime;
			}
			
			return bestTime;
		}
		else
			return null;
	}
	
	public Stoptime getLatestStoptime()
	{
		return getStoptime(stoptimes.size() - 1);
	}
	
	public Stoptime getStoptime(int stoptimeIndex)
	{
		if (stoptimeIndex < 0 || stoptimes.size() <= stoptimeIndex)
			return null;
		
		return stoptimes.get(stoptimeIndex);
	}
	
	public String getDurationString()
	{
		return formatMillis(getDuration());
	}
	
	public boolean isRunning()
	{
		return startedAt > 0 && stoppedAt == 0;
	}
	
	/**
	 * Hours appear only when nonzero, and then the fraction shrinks to tenths, e.g. 3,723,456
	 * gives "01:02:03.4" while 83,456 gives "01:23.456".
	 */
	public static String formatMillis(long millis)
	{
		int hours = (int)(millis / (3600000));
		millis -= hours * 3600000;
		int minutes = (int)(millis / (60000));
		millis -= minutes * 60000;
		int seconds = (int)(millis / 1000);
		millis -= seconds * 1000;
		
		String duration = "";
		if (hours > 0)
			duration += twoDigitNumber(hours) + ":";
		duration += twoDigitNumber(minutes) + ":";
		duration += twoDigitNumber(seconds);
		if (hours == 0)
			duration += "." + threeDigitNumber((int)millis);
		else
			duration += "."+ ((int)millis / 100);
		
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

	public long getStartedAt()
	{
		return startedAt;
	}

	public long getStoppedAt()
	{
		return stoppedAt;
	}

	public List<Stoptime> getStoptimes()
	{
		return stoptimes;
	}
	
	public class Stoptime
	{
		public int index;
		public long timestamp;
		public long duration;
		public long laptime;
		
		public ZStoptimeView view;
	}
}
