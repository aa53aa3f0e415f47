/*
 * Lets the user set a duration as six decimal digits (tens and units of hours, minutes and
 * seconds), each with a plus and a minus button that wrap around. createView inflates the layout,
 * binds the six TextViews and attaches listeners that change the shared numbers array and redraw
 * one digit. getDuration turns the digits into milliseconds, and reset zeroes them. createView
 * must run before reset or any click, because the text view slots start out empty.
 */
package rennetec.z.timerlib;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

 public class BasicTimerSelector extends ZTimerSelector {

	 /**
	  * The values of the different time units
	  */
	 private int[] numbers = new int[6];

	 /**
	  * Same order as numbers, so one index addresses both arrays; createView fills it.
	  */
	 private TextView[] textViews = new TextView[6];

	 @Override
	 public View createView() {
		 View view = ZTimerContext.mainAct.getLayoutInflater().inflate(R.layout.selector_basic, null);

		 TextView tvh1 = (TextView) view.findViewById(R.id.textViewH1);
		 TextView tvh2 = (TextView) view.findViewById(R.id.textViewH2);
		 TextView tvm1 = (TextView) view.findViewById(R.id.textViewM1);
		 TextView tvm2 = (TextView) view.findViewById(R.id.textViewM2);
		 TextView tvs1 = (TextView) view.findViewById(R.id.textViewS1);
		 TextView tvs2 = (TextView) view.findViewById(R.id.textViewS2);
		 textViews = new TextView[]{tvh1, tvh2, tvm1, tvm2, tvs1, tvs2};
		 updateAllTextViews();


		 // color filter for the buttons
		 ColorFilter cf = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

		 // button listeners
		 ImageButton b = (ImageButton) view.findViewById(R.id.bh1Plus);
		 // Each listener gets the digit index, the direction and the largest allowed digit: 9 for
		 // units and for tens of hours, 5 for tens of minutes and seconds, so those parts stay
		 // below 60.
		 b.setOnClickListener(new MyButtonListener(0, true, 9));
		 b.getBackground().setColorFilter(cf);
		 ImageButton b1 = (ImageButton) view.findViewById(R.id.bh2Plus);
		 b1.setOnClickListener(new MyButtonListener(1, true, 9));
		 b1.getBackground().setColorFilter(cf);
		 ImageButton b2 = (ImageButton) view.findViewById(R.id.bm1Plus);
		 b2.setOnClickListener(new MyButtonListener(2, true, 5));
		 b2.getBackground().setColorFilter(cf);
		 ImageButton b3 = (ImageButton) view.findViewById(R.id.bm2Plus);
		 b3.setOnClickListener(new MyButtonListener(3, true, 9));
		 b3.getBackground().setColorFilter(cf);
		 ImageButton b4 = (ImageButton) view.findViewById(R.id.bs1Plus);
		 b4.setOnClickListener(new MyButtonListener(4, true, 5));
		 b4.getBackground().setColorFilter(cf);
		 ImageButton b5 = (ImageButton) view.findViewById(R.id.bs2Plus);
		 b5.setOnClickListener(new MyButtonListener(5, true, 9));
		 b5.getBackground().setColorFilter(cf);

		 ImageButton b6 = (ImageButton) view.findViewById(R.id.bh1Minus);
		 b6.setOnClickListener(new MyButtonListener(0, false, 9));
		 b6.getBackground().setColorFilter(cf);
		 ImageButton b7 = (ImageButton) view.findViewById(R.id.bh2Minus);
		 b7.setOnClickListener(new MyButtonListener(1, false, 9));
		 b7.getBackground().setColorFilter(cf);
		 ImageButton b8 = (ImageButton) view.findViewById(R.id.bm1Minus);
		 b8.setOnClickListener(new MyButtonListener(2, false, 5));
		 b8.getBackground().setColorFilter(cf);
		 ImageButton b9 = (ImageButton) view.findViewById(R.id.bm2Minus);
		 b9.setOnClickListener(new MyButtonListener(3, false, 9));
		 b9.getBackground().setColorFilter(cf);
		 ImageButton b10 = (ImageButton) view.findViewById(R.id.bs1Minus);
		 b10.setOnClickListener(new MyButtonListener(4, false, 5));
		 b10.getBackground().setColorFilter(cf);
		 ImageButton b11 = (ImageButton) view.findViewById(R.id.bs2Minus);
		 b11.setOnClickListener(new MyButtonListener(5, false, 9));
		 b11.getBackground().setColorFilter(cf);

		 return view;
	 }


	 @Override
	 public long getDuration() {
		 long d = 0;
		 // Each digit is multiplied by its place value in milliseconds, so 01:30:45 gives 3600000
		 // + 1800000 + 40000 + 5000 = 5445000. The products are int, and the largest, 9 * 36000000
		 // = 324000000, fits.
		 d += numbers[0] * 10 * 60 * 60 * 1000;
		 d += numbers[1] * 60 * 60 * 1000;
		 d += numbers[2] * 10 * 60 * 1000;
		 d += numbers[3] * 60 * 1000;
		 d += numbers[4] * 10 * 1000;
		 d += numbers[5] * 1000;
		 return d;
	 }

	 private void updateAllTextViews() {
		 for (int i = 0; i < numbers.length; i++) {
			 updateTextView(i);
		 }
	 }

	 private void updateTextView(int index) {
		 // Concatenating with "" makes this a text value; setText(int) would instead treat the
		 // digit as a string resource id.
		 textViews[index].setText("" + numbers[index]);
	 }

	 @Override
	 public void reset() {
		 // Clears the values and the digits shown.
		 for (int i = 0; i < numbers.length; i++) {
			 numbers[i] = 0;
		 }
		 updateAllTextViews();
	 }

	 /**
	  * Steps one digit up or down by one on each click, wrapping within 0..max.
	  */
	 private class MyButtonListener implements View.OnClickListener {

		 private int numbersIndex;
		 private boolean increase;
		 private int max;


		 public MyButtonListener(int numbersIndex, boolean increase, int max) {
			 this.numbersIndex = numbersIndex;
			 this.increase = increase;
			 this.max = max;
		 }

		 @Override
		 public void onClick(View v) {
			 int tmp = numbers[numbersIndex];
			 if (increase) {
				 tmp += 1;
				 // Wrap-around: plus on 5 with max 5 gives 0, and minus on 0 gives 5.
				 if (tmp > max) {
					 tmp = 0;
				 }
			 } else {
				 tmp -= 1;
				 if (tmp < 0) {
					 tmp = max;
				 }
			 }

			 numbers[numbersIndex] = tmp;
			 updateTextView(numbersIndex);
		 }
	 }
 }
