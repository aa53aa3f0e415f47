/*
 * Styles the timer library's main activity. It draws a vertical gradient background from the main
 * color in the settings, and shows a swipe hint that fades out and then removes itself.
 */
package rennetec.ultra.stopwatchtimer;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import rennetec.z.timerlib.TimerMainActivity;
import rennetec.z.timerlib.ZTimerContext;

public abstract class UltraStropwatchActivity  extends TimerMainActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    /** returns a vertical gradient background tinted with the main color */
    @Override
    public Drawable createBackgroundDrawable(){
        float[] hsv = ZTimerContext.settings.hsvMain;

        // Only brightness is scaled, so hue and saturation match the main color. At value 1.0 the
        // stops are 0.21 at the top, 0.09 in the middle and 0.41 at the bottom: darkest
        // mid-screen, brightest at the bottom.
        float[] hsvBottom = new float[]{hsv[0], hsv[1], hsv[2] * 0.41f};
        float[] hsvMiddle = new float[]{hsv[0], hsv[1], hsv[2] * 0.09f};
        float[] hsvTop = new float[]{hsv[0], hsv[1], hsv[2] * 0.21f};

        int bottom = Color.HSVToColor(hsvBottom);
        int middle = Color.HSVToColor(hsvMiddle);
        int top = Color.HSVToColor(hsvTop);

        int[] colors = new int[]{top, middle, bottom};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Dithering reduces visible banding across the dark gradient steps.
        gd.setDither(true);

        return gd;
    }

    @Override
    public void showSwipeHint() {
        showingSwipeHint = true;
        _swipeHintView = getLayoutInflater().inflate(R.layout.swipe_hint, null);
        TextView tv = (TextView) _swipeHintView.findViewById(R.id.textView1);
        tv.setText(getString(R.string.swipe_hint));
        float[] color = ZTimerContext.settings.hsvMain;
        // The main hue at full saturation and brightness, so the hint text stays bright however
        // dark the main color is.
        float values[] = {color[0], 1f, 1f};
        tv.setTextColor(Color.HSVToColor(values));
        _llStoptimesContent.addView(_swipeHintView);

        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(500);
        // The hint stays fully visible for 5000 ms, then fades over 500 ms.
        aa.setStartOffset(5000);
        aa.setAnimationListener( new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The flag is cleared and the view detached only after the fade ends, so the hint
                // is never removed while still visible.
                _swipeHintView.setVisibility(View.GONE);
                showingSwipeHint = false;

                _llStoptimesContent.removeView(_swipeHintView);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        _swipeHintView.startAnimation(aa);


        ImageView iv = (ImageView) _swipeHintView.findViewById(R.id.imageView1);

        TranslateAnimation ta = new TranslateAnimation(
                -0.3f * w,
                0.3f * w,
                iv.getTop(),
                iv.getTop());
        ta.setDuration(750);
        ta.setStartOffset(400);
        ta.setRepeatMode(Animation.REVERSE);
        // Five repeats plus the first run make 6 passes of 750 ms, alternating direction. Starting
        // at 400 ms, the motion ends at 4900 ms, just before the fade begins at 5000 ms.
        ta.setRepeatCount(5);
        iv.startAnimation(ta);

        showSwipeAnimation = aa;
    }
}
