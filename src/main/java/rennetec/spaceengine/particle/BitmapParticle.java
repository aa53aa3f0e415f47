/*
 * Draws a particle as a bitmap stretched to its w by h box and centered on x, y; a null bitmap
 * draws nothing.
 */
package rennetec.spaceengine.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapParticle extends Particle {
	public Bitmap bmp;

	public BitmapParticle(Bitmap bmp) {
		this.bmp = bmp;
	}

	@Override
	public void draw(Canvas c, Paint paint) {
		if (bmp != null) {
			// scale the bitmap to the particle size, centered on x, y
			Matrix mat = new Matrix();
			// For example, a 25-pixel-wide bitmap with w 50 gets an x scale of 2.
			mat.postScale(w / bmp.getWidth(), h / bmp.getHeight());
			mat.postTranslate(x - (w * 0.5f), y - (h * 0.5f));

			c.drawBitmap(bmp, mat, paint);

		}
	}
}
