package rennetec.spaceengine.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * createdAt is set when the object is built, so the age counts from construction. The emitter
 * overwrites maxAge, position, speed and size right after.
 */
public abstract class Particle {
	/** X, Y position */
	public float x, y;
	/** SX is speed X, SY is speed Y */
	public float sx, sy;
	/** Width, height */
	public float w, h;
	/** Creation time of the particle (ms), set when the particle is constructed */
	public long createdAt = System.currentTimeMillis();
	/** The maximum age of this particle before it is destroyed (in ms) */
	public int maxAge = 1000;

	/**
	 * This method should draw the particle! The X, Y, SX, SY, W and H will be
	 * automatically moved by the particle drawer. This method only has to draw
	 * it using the canvas and paint object given.
	 * */
	public abstract void draw(Canvas c, Paint paint);
}
