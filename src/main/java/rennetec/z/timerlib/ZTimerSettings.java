/*
 * Holds the display preferences: whether the screen may rotate, portrait or landscape,
 * keep-screen-on, and a main color as HSV values. load and save use the "zsettings" preferences
 * file through ZTimerContext.mainAct, so that activity must be set first. applySettings turns the
 * rotation and orientation flags into a requested screen orientation.
 */
package rennetec.z.timerlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

public class ZTimerSettings
{
	
	public boolean allowScreenRotation=false;
	public boolean portrait=true;
	public boolean keepScreenOn=false;
	public int currentlyAppliedOrientation;
	public float[] hsvMain;
	

	public ZTimerSettings()
	{
		loadDefaults();
	}
	
	public void loadDefaults()
	{
		allowScreenRotation = false;
		portrait = true;
		// The constructor calls this method, which overrides the field initializer, so a new
		// instance starts with keepScreenOn true.
		keepScreenOn = true;
		hsvMain = new float[]{180, 1, 1};
	}
	
	public void save()
	{
		SharedPreferences prefs = ZTimerContext.mainAct.getSharedPreferences("zsettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean("allowScreenRotation", allowScreenRotation);
		editor.putBoolean("portrait", portrait);
		editor.putBoolean("keepScreenOn", keepScreenOn);
		editor.putFloat("hsvMain0", hsvMain[0]);
		editor.putFloat("hsvMain1", hsvMain[1]);
		editor.putFloat("hsvMain2", hsvMain[2]);
		
		editor.commit();
	}

	public void load()
	{
		SharedPreferences prefs = ZTimerContext.mainAct.getSharedPreferences("zsettings", Context.MODE_PRIVATE);
		
		allowScreenRotation = prefs.getBoolean("allowScreenRotation", false	);
		portrait = prefs.getBoolean("portrait", true); 
		keepScreenOn = prefs.getBoolean("keepScreenOn", true);
		
		// Stored values win. Without them the hue defaults to 270 here, while loadDefaults uses
		// 180.
		this.hsvMain = new float[] { 
				prefs.getFloat("hsvMain0", 270),
				prefs.getFloat("hsvMain1", 1),
				prefs.getFloat("hsvMain2", 1)};
	}
	
	
	public void applySettings()
	{
		TimerMainActivity act = ZTimerContext.mainAct;
		// Rotation takes priority. For example, allowScreenRotation true gives SENSOR whatever
		// portrait is, and false with portrait false gives LANDSCAPE.
		currentlyAppliedOrientation = 
				allowScreenRotation 
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: portrait
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		
		act.setRequestedOrientation(currentlyAppliedOrientation);
	}
}
