/*
 * Paints the flipper header as titles placed on a circle by the shared progress field: the current
 * title in the centre, its neighbours to each side, and during a swipe one more title coming in.
 * One Paint serves every title, so drawText resets its settings before each draw. After a page
 * change, the centre title also gets a brief outlined pulse.
 */
package rennetec.z.flipper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import rennetec.z.timerlib.ZTimerContext;

public class BasicHeader extends ZFlipperHeader {

	protected int colorText = Color.WHITE;
	protected int colorBackground = Color.TRANSPARENT;
	protected Paint paint = new Paint();

	public BasicHeader(Context context, ZFlipper zFlipper) {
		super(context, zFlipper);

		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

	}

	@Override
	protected void drawHeader(Canvas c) {
		// Draw background
		c.drawColor(colorBackground);

		// Check for current item
		ZFlipperItem item = zFlipper.getCurrentItem();
		if (item == null) {
			return;
		}

		paint.setColor(colorText);

		// Draw current item
		drawText(c, item.getTitle(), progress, 0);

		// Draw previous item
		ZFlipperItem prev = item.getPreviousItem();
		ZFlipperItem next = item.getNextItem();
		// Neighbours stay null until ZFlipper.prepare() has linked the ring, so until then only
		// the centre title is drawn.
		if (prev == null || next == null) {
			return;
		}
		drawText(c, prev.getTitle(), progress, -1);

		// Draw next item
		drawText(c, next.getTitle(), progress, 1);

		// Draw previous's previous or next's next, depending on direction
		if (progress > 0) {
			prev = prev.getPreviousItem();
			if (prev != null) {
				drawText(c, prev.getTitle(), progress, -2);
			}
		} else if (progress < 0) {
			next = next.getNextItem();
			if (next != null) {
				drawText(c, next.getTitle(), progress, 2);
			}
		}
	}

	private void drawText(Canvas c, String text, float progress,
			float offsetInPiHalfes) {
		float w = getWidth();
		float h = getHeight();
		float cx = 0.5f * w;
		float cy = 0.5f * h;

		// Example: progress 0 and offset 1 give sin ≈ 0.84, so x ≈ 1.84 cx and the text size is
		// about 0.26 h, against 0.6 h at the centre.
		float sin = (float) Math.sin(progress + offsetInPiHalfes);
		float cos = (float) Math.cos(progress + offsetInPiHalfes);

		float ts = h * (0.6f - 0.4f * Math.abs(sin));

		float x = sin * cx + cx;
		float y = cos * (0.5f * cy) + ts;

		int alpha = 255;
		float pAbs = Math.abs(progress);
		// Outer titles fade in as the drag grows, and neighbours fade out once they pass the edge.
		// Progress 0.4 gives alpha 102 at offset ±2 and 153 at offset 1.
		if (Math.abs(offsetInPiHalfes) > 1) {
			alpha = (int) (255 * pAbs);
		} else if (Math.abs(offsetInPiHalfes + progress) > 1) {
			alpha = (int) ((1 - pAbs) * 255);
		}

		paint.setTextScaleX(1);
		paint.setTextSize(ts);

		/** ANIMATION **/
		if (moveCompletedAnimationInProgress && offsetInPiHalfes == 0) {
			long diff = System.currentTimeMillis() - zFlipper.moveCompletedAt;
			if (diff < 333) {
				float p = (float) (diff / 333.0);

				float[] hsv = ZTimerContext.settings.hsvMain;
				int color = Color.HSVToColor(hsv);
				paint.setColor(color);

				paint.setAlpha((int) (255 * (1 - p)));

				paint.setStyle(Paint.Style.STROKE);

				// p peaks at 0.5 about 166 ms in, which gives text scale 1.15 and stroke width
				// 0.15 ts.
				p = 0.5f - Math.abs(p - 0.5f);
				paint.setTextScaleX(1 + 0.3f * p);

				paint.setStrokeWidth(0.3f * p * ts);

				c.drawText(text, x, y, paint);
			} else {
				// Clearing the flag also stops the invalidate loop that ZFlipper.move started.
				moveCompletedAnimationInProgress = false;
			}
		}

		/** TEXT **/
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colorText);
		paint.setAlpha(alpha);
		c.drawText(text, x, y, paint);
	}

}
