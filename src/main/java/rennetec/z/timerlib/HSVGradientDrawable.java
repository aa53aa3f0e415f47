/*
 * Paints a horizontal hue gradient across its bounds by cutting the width into steps equal
 * vertical strips. Each strip is filled with one HSV color whose hue moves linearly from hue1 to
 * hue2 at fixed sat and val. The public fields can be changed before the next draw.
 */
package rennetec.z.timerlib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

 public class HSVGradientDrawable extends Drawable {

	 public float hue1 = 0;
	 public float hue2 = 360;
	 public float sat = 1;
	 public float val = 1;
	 public int steps = 360;

	 private Paint paint = new Paint();

	 public HSVGradientDrawable() {
		 paint.setAntiAlias(true);
	 }


	 @Override
	 public void draw(Canvas canvas) {
		 float w = getBounds().width();
		 float top = getBounds().top;
		 float bottom = getBounds().bottom;
		 float left, right, x, stepSize;

		 stepSize = w / steps;
		 left = getBounds().left;
		 x = 0;
		 for (int i = 0; i < steps; i++) {
			 right = x + stepSize;
			 // Progress is taken at the strip's right edge, so the last strip shows hue2 exactly;
			 // with w 720 and 360 steps, the first strip's hue is hue1 + 1.
			 float progress = right / w;

			 RectF rect = new RectF(left + x, top, left + right, bottom);
			 paint.setColor(Color.HSVToColor(new float[]{hue1 + (hue2 - hue1) * progress, sat, val}));
			 canvas.drawRect(rect, paint);

			 x = right;
		 }
	 }

	 @Override
	 public int getOpacity() {
		 return PixelFormat.TRANSLUCENT;
	 }

	 @Override
	 public void setAlpha(int alpha) {
		 paint.setAlpha(alpha);
	 }

	 @Override
	 public void setColorFilter(ColorFilter cf) {
		 paint.setColorFilter(cf);
	 }
 }
