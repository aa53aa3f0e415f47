/*
 * Base for input widgets that build a view, return a chosen duration and can be reset.
 */
package rennetec.z.timerlib;

import android.view.View;

public abstract class ZTimerSelector 
{
	protected View view;

	public abstract View createView();
	
	public abstract long getDuration();
		
	public abstract void reset();
}
