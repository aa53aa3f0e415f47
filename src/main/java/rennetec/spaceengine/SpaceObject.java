package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class SpaceObject {

	public int layer;

	public float x, y;

	protected boolean killme = false;

	protected boolean killed;

	public boolean autoRelease = true;

	protected long createdAt;

	protected Paint paint;

	/**
	 * Ether.instance and its view must exist before any object is built. The paint takes the
	 * scene's antialias setting at creation.
	 */
	public SpaceObject() {

		createdAt = System.currentTimeMillis();

		paint = new Paint();
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);

	}

	/**
	 * Called every frame to operate and auto-destroy.
	 */
	public abstract void live();

	/** Called each frame. Draws object. */
	public abstract void draw(Canvas c);

	/** Marks this object for removal by Ether. */
	public void kill() {
		// Only sets a flag. Ether.live() calls onKilled() and removes the object on its next pass.
		killme = true;
	}

	/**
	 * Call to clean up any garbage once an object has been confirmed to be
	 * killed.
	 */
	public void onKilled() {
		
		// Objects with autoRelease off skip the bitmap release step.
		if (autoRelease) {
			BitmapHandler.releaseObjectBitmapsIfObsolete(this);
		}
	}

	/** Returns how long this object has existed in millis */
	public long getAge() {
		// Uses wall-clock time, so age keeps growing while the view is stopped.
		return System.currentTimeMillis() - createdAt;
	}

	/**
	 * @return the x
	 */
	public float getX() {
		return x;
	}

	/**
	 * @param x
	 *            the x to set
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * @return the y
	 */
	public float getY() {
		return y;
	}

	/**
	 * @param y
	 *            the y to set
	 */
	public void setY(float y) {
		this.y = y;
	}

	/**
	 * @return the killed
	 */
	public boolean isKilled() {
		return killed;
	}

	/**
	 * @param killed
	 *            the killed to set
	 */
	public void setKilled(boolean killed) {
		this.killed = killed;
		// Reviving clears killme so the next Ether.live() does not remove the object again.
		if (!killed) {
			killme = false;
		}
	}

	/**
	 * @return the killme
	 */
	public boolean isKillme() {
		return killme;
	}

	/**
	 * @return the paint
	 */
	public Paint getPaint() {
		return paint;
	}

}
