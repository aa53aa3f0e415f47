/*
 * Draws a drifting field of small colored squares as an Android Drawable, moving every star along
 * one shared direction (speedX, speedY) scaled by its own speed and the space view's frame delta.
 * createStars fills the list with stars spread over the current bounds. draw both advances and
 * paints them, and respawns any star that leaves the bounds on the edge it would enter from. push
 * briefly enlarges and brightens all stars and swaps the hue palette, and draw then decays that
 * boost and the saturation floor each frame. Bounds must be set before createStars, since
 * positions and sizes are scaled from them.
 */
package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Starfield2D extends Drawable {

	/**
	 * Per-star state; hsvIndex picks an entry of hsvs and can point past its end after push
	 * shrinks the palette.
	 */
	private static class Star {
		public float x;
		public float y;
		public float speed;
		public float size;
		public int hsvIndex;
		public float brightness;
	}

	protected float speedX, speedY;
	protected float speedRandomizer;
	protected float speedStatic;
	protected float scaleMul;
	protected float minSat;
	protected boolean fadeSaturation;

	protected Paint paint;

	protected int nbStars = 400;
	protected float sizePush = 0;
	/**
	 * Palette of hue, saturation and value triples; draw overwrites the saturation and value of
	 * each entry every frame, so only the hue carries through.
	 */
	protected float[][] hsvs = { { 0, 1, .5f } };

	protected ArrayList<Star> stars = new ArrayList<Starfield2D.Star>();

	public Starfield2D() {
		this.fadeSaturation = true;
		this.scaleMul = 1;
		this.minSat = 0;
		this.speedRandomizer = 1;
		this.speedStatic = 2.1f;

		paint = new Paint();
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
		paint.setColor(0xff666666);
		speedX = 0;
		speedY = 3.21f;
	}

	public void createStars(int nbStars) {
		this.nbStars = nbStars;
		stars = new ArrayList<Star>();
		Star s;
		for (int i = 0; i < nbStars; i++) {
			s = new Star();
			randomizeStar(s, true);
			stars.add(s);
		}
	}

	public void randomizeAll() {
		Star s;
		for (int i = 0; i < stars.size(); i++) {
			s = stars.get(i);
			randomizeStar(s, true);
		}
	}

	/**
	 * Gives s a new position, speed, size, brightness and palette entry; with wholeScreen false it
	 * is placed on an entry edge instead of anywhere in the bounds.
	 */
	public void randomizeStar(Star s, boolean wholeScreen) {
		float x, y;

		// chance that a respawned star enters from a vertical edge rather than a horizontal one
		float probA = 0;
		if (speedX != 0 && speedY != 0) {
			// Example: speedX 1 and speedY 3 give probA 0.25, so a quarter of respawns enter from
			// the left or right edge.
			float total = Math.abs(speedX) + Math.abs(speedY);
			probA = Math.abs(speedX) / total;
		} else if (speedX != 0)
			probA = 1;
		else if (speedY != 0)
			probA = 0;
		else
			probA = 1;

		if (wholeScreen) {
			x = (float) (Math.random() * getBounds().width())
					+ getBounds().left;
			y = (float) (Math.random() * getBounds().height()) + getBounds().top;
		} else {
			boolean edgeIsX = (Math.random() <= probA);
			if (edgeIsX) {
				// A star moving right has to enter at the left edge so it crosses the screen
				// instead of leaving the bounds again at once.
				if (speedX >= 0) {
					x = 0;
				} else {
					x = getBounds().right - 1;
				}
				y = (float) (Math.random() * getBounds().height())
						+ getBounds().top;
			} else {
				if (speedY >= 0) {
					y = 0;
				} else {
					y = getBounds().height() - 1;
				}
				x = (float) (Math.random() * getBounds().width());
			}
		}

		s.x = x;
		s.y = y;
		// With the defaults (randomizer 1, static 2.1) speeds fall between 2.1 and 3.1.
		s.speed = (float) (Math.random() * speedRandomizer + speedStatic);
		// For bounds 1000 pixels wide and scaleMul 1, the side length lies between 0.4 and 4.4
		// pixels.
		s.size = (float) (.004f * getBounds().width() * (Math.random() + .1))
				* scaleMul;
		s.brightness = (float) (Math.random() * .6 + .4);
		s.hsvIndex = (int) (Math.random() * hsvs.length);
	}

	public void push(float sz, float[] hues) {
		push(sz, hues, true);
	}

	/**
	 * Calls stack: sizePush grows by sz up to 3 and minSat rises by 0.5 up to 1. New speeds, when
	 * chosen, lie within plus or minus 2.5% of the bounds width on each axis.
	 */
	public void push(float sz, float[] hues, boolean changeSpeeds) {
		hsvs = new float[hues.length][3];
		for (int i = 0; i < hues.length; i++) {
			hsvs[i] = new float[] { hues[i], 0, 1 };
		}
		sizePush += sz;
		if (sizePush > 3)
			sizePush = 3;

		minSat += .500f;
		if (minSat > 1)
			minSat = 1;

		if (changeSpeeds) {
			speedX = (float) (.05f * (Math.random() - .5) * getBounds().width());
			speedY = (float) (.05f * (Math.random() - .5) * getBounds().width());
		}
	}

	@Override
	public void draw(Canvas c) {
		SpaceView sv = Ether.instance.spaceView;
		int w = getBounds().width();
		int h = getBounds().height();
		for (Star s : stars) {

			s.x += (speedX * s.speed) * sv.deltaTFloat;
			s.y += (speedY * s.speed) * sv.deltaTFloat;

			// Out-of-bounds stars are respawned before painting, so this frame already shows them
			// at their new edge position.
			if (s.x < 0 || s.x > w || s.y < 0 || s.y > h) {
				randomizeStar(s, false);
			}

			float sz = s.size;
			float[] hsv = new float[] { 0, 0, .5f };
			// Falls back to a grey entry when the palette has shrunk below this star's index.
			if (s.hsvIndex < hsvs.length) {
				hsv = hsvs[s.hsvIndex];
			}
			hsv[2] = .5f;
			hsv[1] = minSat;
			// The star grows to (1 + sizePush) times its size, and value and saturation move
			// toward 1; e.g. minSat 0.5 and sizePush 0.5 give saturation 0.75 and value 0.75.
			if (sizePush > 0) {
				sz += sizePush * s.size;
				hsv[2] += Math.min(1, sizePush) * .5f;
				hsv[1] += Math.min(1, sizePush) * (1 - minSat);
			}

			int color = Color.HSVToColor(new float[] { hsv[0], hsv[1],
					hsv[2] * s.brightness });

			paint.setColor(color);
			// size is the full side length, so it is halved to center the square on the star.
			sz *= .5f;
			c.drawRect(s.x - sz, s.y - sz, s.x + sz, s.y + sz, paint);
		}

		if (sizePush > 0) {
			// Decays faster when large: 3 drops to 2.35 on the next frame, and each frame removes
			// at least 0.05.
			sizePush -= .05f + (sizePush * .2f);
			if (sizePush < 0)
				sizePush = 0;
		}

		if (fadeSaturation && minSat > 0) {
			// From 1, the saturation floor takes about 334 frames to reach 0.
			minSat -= .003f;
			if (minSat < 0)
				minSat = 0;
		}

	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public float getSpeedRandomizer() {
		return speedRandomizer;
	}

	public void setSpeedRandomizer(float speedRandomizer) {
		this.speedRandomizer = speedRandomizer;
	}

	public float getSpeedStatic() {
		return speedStatic;
	}

	public void setSpeedStatic(float speedStatic) {
		this.speedStatic = speedStatic;
	}

	public float getScaleMul() {
		return scaleMul;
	}

	public void setScaleMul(float scaleMul) {
		this.scaleMul = scaleMul;
	}

	public boolean isFadeSaturation() {
		return fadeSaturation;
	}

	public void setFadeSaturation(boolean fadeSaturation) {
		this.fadeSaturation = fadeSaturation;
	}

}
