/*
 * Shows one timer row on the main screen: the remaining time, or "FINISHED", the timer's name, and
 * a delete button. The constructor inflates the timer_row layout into this LinearLayout. update is
 * called from the background loop in ZTimerContext and posts text changes to the UI thread only
 * when the remaining milliseconds differ from the previous call.
 */
package rennetec.z.timerlib;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennetec.z.timerlib.timing.ZTimer;

/**
 * The view that represents a specific timer on the main activity
 *
 */
public class ZTimerView extends LinearLayout
{
	protected View view;
	protected TextView tvTime;
	protected TextView tvName;
	
	protected int lastRemainingMillis=-1;
	protected Button _btnDelete;

	/**
	 * While this is null, update does nothing.
	 */
	protected ZTimer timer;
	
	public ZTimerView(Context context) 
	{
		super(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		view = View.inflate(context, R.layout.timer_row, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		tvTime = (TextView)view.findViewById(R.id.textView1);
		tvName = (TextView)view.findViewById(R.id.textView2);
		addView(view);
		
		_btnDelete = (Button)view.findViewById(R.id.buttonDelete);
		_btnDelete.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Deleting goes through the shared context, which cancels the alarm and
						// removes this row from the screen.
						ZTimerContext.instance.deleteTimer(timer);
					}
				});
		_btnDelete.setText(ZTimerContext.mainAct.getString(R.string.delete));
		
	}
	

	public void update()
	{
		if(timer != null)
		{
			int remaining = (int)timer.getRemainingMilliseconds();
	
			// The comparison is in milliseconds, so while a timer counts down, nearly every pass
			// of the 31 ms loop posts an update.
			if(remaining != lastRemainingMillis)
			{
				ZTimerContext.mainAct.runOnUiThread(
						new Runnable()
						{
							public void run()
							{
								// A finishedAt above zero marks the timer as finished.
								if(timer.getFinishedAt() > 0)
									tvTime.setText("FINISHED");
								else
									tvTime.setText(ZTimer.formatMillis((int)timer.getRemainingMilliseconds(), false));
								
								tvName.setText(timer.getName());
							}
						}
						);
			}
			// Recorded on every pass, including passes where nothing was posted.
			lastRemainingMillis = remaining;
		}
	}

}
