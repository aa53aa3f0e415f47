/*
 * Creates bitmap particles, each using a bitmap picked at random from the array; it returns null
 * if the array is null or empty.
 */
package rennetec.spaceengine.particle;

import android.graphics.Bitmap;

public class BitmapParticleCreator extends ParticleCreator {
	protected Bitmap[] bitmaps;

	public BitmapParticleCreator(Bitmap... bitmaps) {
		this.bitmaps = bitmaps;
	}

	@Override
	public Particle createParticle() {
		BitmapParticle particle = null;
		// Math.random() is below 1, so the index stays within 0 to length - 1.
		if (bitmaps != null && bitmaps.length > 0) {
			// find bitmap
			Bitmap bmp = bitmaps[(int) (Math.random() * bitmaps.length)];

			// Create particle
			particle = new BitmapParticle(bmp);
		}

		return particle;
	}

}
