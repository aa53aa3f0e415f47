/*
 * Handles a timer broadcast by briefly waking the screen, then opening the subclass's timer
 * activity with an alarm flag and the timer id. An id of -1 is ignored. Subclasses choose the
 * activity through getTimerActivityClass.
 */
package rennetec.z.timerlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

 public abstract class TimerBroadcastReceiver extends BroadcastReceiver {
	 @Override
	 public void onReceive(Context context, Intent intent) {
		 int id = intent.getExtras().getInt("tHandlerID");
		 if (id != -1) {
			 PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			 PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
			 wl.acquire();
			 long t = SystemClock.uptimeMillis();
			 // ACQUIRE_CAUSES_WAKEUP turns the screen on, and userActivity keeps it on after the
			 // lock is released.
			 powerManager.userActivity(t, false);
			 wl.release();
			 
			 Intent i = new Intent(context, getTimerActivityClass());
			 // NEW_TASK is needed when starting from a receiver context; SINGLE_TOP reuses an
			 // instance already on top.
			 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("alarm", true); 
			i.putExtra("tHandlerID", id);
		 	context.startActivity(i);
		 }
	 }

	 protected abstract Class getTimerActivityClass();
 }
