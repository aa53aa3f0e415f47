/*
 * Returns TheUltraStopwatchActivity as the timer activity class for the timer library's receiver.
 */
package rennetec.ultra.stopwatchtimer;

import rennetec.z.timerlib.TimerBroadcastReceiver;

public class UltraBroadcastReceiver  extends TimerBroadcastReceiver{
	@Override
	protected Class getTimerActivityClass(){
		return TheUltraStopwatchActivity.class;
	}
}
