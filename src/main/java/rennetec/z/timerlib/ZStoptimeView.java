/*
 * Shows one recorded stopwatch time as a row with its rank, total duration and lap time, inflated
 * from the stoptime layout and placed inside this LinearLayout. update copies the stoptime values
 * into the views on the UI thread. It also shades the row with the hue and saturation of the main
 * color setting. It does nothing until stoptime is set.
 */
package rennetec.z.timerlib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennetec.z.timerlib.timing.ZStopwatch;

 public class ZStoptimeView extends LinearLayout {

	 protected ZStopwatch.Stoptime stoptime;
	 protected View view;
	 protected TextView tvTime1;
	 protected TextView tvTime2;
	 protected TextView tvRank;
	 protected boolean updatedOnce = false;


	 public ZStoptimeView(Context context) {
		 super(context);
		 setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		 view = View.inflate(context, R.layout.stoptime, null);
		 view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		 tvRank = (TextView) view.findViewById(R.id.textViewRank);
		 tvTime1 = (TextView) view.findViewById(R.id.textViewTime1);
		 tvTime2 = (TextView) view.findViewById(R.id.textViewTime2);

		 addView(view);
	 }

	 public void update() {
		 if (stoptime != null) {
			 // Posting to the UI thread lets update be called from any thread, since views may
			 // only be changed on the UI thread.
			 ZTimerContext.mainAct.runOnUiThread(new Runnable() {
				 @Override
				 public void run() {
					 // index starts at zero, so the first time shows as rank 1.
					 tvRank.setText((stoptime.index + 1) + "");
					 tvTime1.setText(ZStopwatch.formatMillis(stoptime.duration));
					 tvTime2.setText(ZStopwatch.formatMillis(stoptime.laptime));

					 float[] hsv = ZTimerContext.settings.hsvMain;
					 // Even rows use value 0.2 and odd rows 0.4, which gives the list alternating
					 // stripes.
					 float lightness = stoptime.index % 2 == 0 ? 0.2f : 0.4f;
					 view.setBackgroundColor(Color.HSVToColor(new float[]{hsv[0], hsv[1], lightness}));
				 }
			 });
		 }

	 }
 }
