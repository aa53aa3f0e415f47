/*
 * A timer selector made of three wrapping number pickers for hours, minutes and seconds, whose
 * total becomes a duration in milliseconds. createView inflates the layout and copies the values
 * of any earlier pickers onto the new ones, so getDuration and reset need createView to have run
 * at least once.
 */
package rennetec.z.timerlib.selector;

import android.view.View;

import rennetec.z.timerlib.R;
import rennetec.z.timerlib.ZTimerContext;
import rennetec.z.timerlib.ZTimerSelector;

public class ScrollyTimerSelector extends ZTimerSelector
{
	private ScrollyNumberPicker[] numberPickers;
	
	private int[] values;

	public ScrollyTimerSelector()
	{
		numberPickers = new ScrollyNumberPicker[3];
		values = new int[3];
	}
	
	@Override
	public View createView()
	{
		View view = ZTimerContext.mainAct.getLayoutInflater().inflate(R.layout.selector_scrolly, null);
		
		for (int i=0; i < numberPickers.length; i++)
		{
			if (numberPickers[i] != null)
				values[i] = numberPickers[i].getValue();
			else
				values[i] = 0;
		}
		
		numberPickers[0] = (ScrollyNumberPicker)view.findViewById(R.id.scrollyNumberPicker1);
		numberPickers[1] = (ScrollyNumberPicker)view.findViewById(R.id.scrollyNumberPicker2);
		numberPickers[2] = (ScrollyNumberPicker)view.findViewById(R.id.scrollyNumberPicker3);
		
		// Hours range 0 to 99; minutes and seconds keep the picker default of 0 to 59.
		numberPickers[0].setMax(99);
		
		for (int i=0; i < numberPickers.length; i++)
			numberPickers[i].setValue(values[i]);
		
		return view;
	}

	@Override
	public long getDuration()
	{
		long duration = 0;
		// E.g. 1 h, 30 min, 15 s gives 3,600,000 + 1,800,000 + 15,000 = 5,415,000 ms.
		duration += numberPickers[0].getValue() * 60 * 60 * 1000; // Hours
		duration += numberPickers[1].getValue() * 60 * 1000; // Minutes
		duration += numberPickers[2].getValue() * 1000; // Seconds
		return duration;
	}
	
	@Override
	public void reset()
	{
		for (int i=0; i < numberPickers.length; i++)
			numberPickers[i].setValue(0);
	}
}
