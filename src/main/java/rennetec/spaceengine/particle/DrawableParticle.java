/*
 * Draws a particle through an Android Drawable: its bounds come from the particle's box, and its
 * alpha comes from the emitter's paint. A nested test drawable draws a gray oval.
 */
package rennetec.spaceengine.particle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DrawableParticle extends Particle {
	public Drawable drawable;

	public DrawableParticle(Drawable drawable) {
		this.drawable = drawable;
	}

	/**
	 * Unlike BitmapParticle, x, y is the top-left corner here, not the center, and the bounds are
	 * truncated to ints.
	 */
	@Override
	public void draw(Canvas c, Paint paint) {
		// move drawable
		drawable.setBounds((int) x, (int) y, (int) (x + w), (int) (y + h));
		// The emitter's fade is carried by the paint's alpha.
		drawable.setAlpha(paint.getAlpha());

		// DRAW!
		drawable.draw(c);
	}

	/**
	 * Uses an actual "drawn" circle as a drawable
	 */
	public static class SomeTestDrawable extends Drawable {
		/**
		 * A gray whose HSV value lies between 0.5 and 0.8, picked once per instance.
		 */
		private int color;

		public SomeTestDrawable() {
			color = Color.HSVToColor(new float[] { 0, 0,
					(float) (0.5 + (Math.random() * 0.3f)) });
		}

		@Override
		public void draw(Canvas c) {
			// DRAW A circle!

			Paint p = new Paint();
			p.setColor(color);
			// Alpha stays at 128, because setAlpha below does nothing, so the emitter's fade has
			// no effect on this drawable.
			p.setAlpha(128);
			// A 360-degree sweep draws the full oval inside the bounds.
			c.drawArc(new RectF(getBounds().left, getBounds().top,
					getBounds().right, getBounds().bottom), 0, 360, false, p);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter filter) {
		}

	}

}
