/*
 * Declares an Activity with only the platform's default behavior.
 */
package rennetec.z.timerlib;

import android.app.Activity;

 public class TimerEditActivity extends Activity {
 }
