/*
 * Timed text overlay drawn as a space object. calcProgress turns the wall-clock time since
 * createdAt into a progress p from 0 to 1, plus an intro phase p1 covering the first 20% and a
 * fade phase p2 covering the last 20%. draw uses these to size, move, reveal and fade the text in
 * the style chosen by detailLevel. live kills the effect once killAt passes unless dontDie is set.
 * A constructor delay pushes createdAt into the future, and nothing is drawn until it elapses.
 */
package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

public class TextEffect extends SpaceObject {

	public static final int DETAIL_TICKER_SIMPLE = 0;
	/**
	 * ticker with a stroked shadow behind the text
	 */
	public static final int DETAIL_TICKER = 1;
	public static final int DETAIL_POW = 2;
	public static final int DETAIL_MOVE_UP = 3;
	public static final int DETAIL_MOVE_DOWN = 4;
	public static final int DETAIL_OVAL = 5;
	
	/**
	 * One of the DETAIL_ constants; any value draw does not match falls back to the simple ticker.
	 */
	public int detailLevel;

	public int color1;

	public int color2;

	public int color3=Color.WHITE;

	protected Paint paint;

	/**
	 * Recomputed by calcProgress at the start of every draw.
	 */
	protected float p, p1, p2;

	protected int duration = 1000;

	public float textsize;

	protected String text;

	protected int cnt;
	protected Align textAlign = Align.CENTER;

	protected boolean dontDie = false;

	public void setDontDie(boolean dontDie) {
		this.dontDie = dontDie;
	}

	/**
	 * Shifts the anchor so an estimated text box stays inside a w by h area; horizontal shifting
	 * happens only for centered text. Width is estimated at 0.6 of textsize per character, so 10
	 * characters at size 20 give a half-width of 60, and an x below 60 becomes 60.
	 */
	public void keepOnScreen(int w, int h) {

		if (textAlign.equals(Align.CENTER)) {
			float hTextW = .3f * (text.length() * textsize);
			if (x - hTextW < 0) {
				// Same as setting x to hTextW.
				x -= x - hTextW;
			}

			if (x + hTextW > w) {
				x -= (x + hTextW) - w;
			}
		}

		float hTextH = .5f * textsize;
		if (y - hTextH < 0) {
			y -= y - hTextH;
		}

		if (y + hTextH > h) {
			y -= (y + hTextH) - h;
		}

	}

	public TextEffect() {
		super();
		color1 = Color.WHITE;
		color2 = 0xff009999;
		paint = new Paint();
		paint.setTextAlign(Align.CENTER);
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
		createdAt = System.currentTimeMillis();
		detailLevel = DETAIL_TICKER_SIMPLE;
	}

	public long createdAt;
	protected long killAt;

	public TextEffect(String text, float x, float y, int duration, float size) {
		this(text, x, y, duration, size, 0);
	}

	/**
	 * this() sets createdAt to now before the delay is added, and killAt is derived afterwards, so
	 * the lifetime starts when the delay ends.
	 */
	public TextEffect(String text, float x, float y, int duration, float sz,
			int delay) {
		this();
		createdAt += delay;
		this.text = text;
		this.duration = duration;
		this.x = x;
		this.y = y;
		this.textsize = sz;

		killAt = createdAt + duration;
	}

	@Override
	public void draw(Canvas c) {
		calcProgress();
		// Negative progress means the delay has not elapsed yet.
		if (p < 0)
			return;

		float ts = 0f;
		float yy = 0;
		if (detailLevel == DETAIL_MOVE_UP) {
			// Shrinks from twice textsize down to textsize during the intro phase.
			ts = textsize * (1 - p1) + textsize;
			// Rises by up to 20% of the canvas height over the whole lifetime.
			yy = y - (p * (.2f * c.getHeight()));
			paint.setStyle(Style.FILL);
			paint.setColor(color1);
			paint.setAlpha((int) (255 * (1 - p2)));
			paint.setTextSize(ts);
			// Half the text size is added to the baseline so the text sits roughly centered on y.
			c.drawText(text, x, yy + paint.getTextSize() * .5f, paint);
		} else if (detailLevel == DETAIL_MOVE_DOWN) {
			ts = textsize * (1 - p1) + textsize;
			yy = y + (p * (.1f * c.getHeight()));
			paint.setStyle(Style.FILL);
			paint.setColor(color1);
			paint.setAlpha((int) (255 * (1 - p2)));
			paint.setTextSize(ts);
			c.drawText(text, x, yy + paint.getTextSize() * .5f, paint);
		} else if (detailLevel == DETAIL_POW) {
			ts = textsize * (1 - p1) + textsize;
			paint.setStyle(Style.STROKE);
			// The stroked shadow widens as the text fades.
			paint.setStrokeWidth((1 + p2) * textsize * .15f);
			paint.setColor(color2);
			paint.setAlpha((int) (128 * (1 - p2)));
			paint.setTextSize(ts);
			c.drawText(text, x, y + paint.getTextSize() * .5f, paint);

			paint.setTextSize(ts);
			paint.setStyle(Style.FILL);
			paint.setColor(color1);
			paint.setAlpha((int) (255 * (1 - p2)));
			c.drawText(text, x, y + paint.getTextSize() * .5f, paint);
		} else if (detailLevel == DETAIL_OVAL) {
			ts = textsize;
			paint.setStyle(Style.FILL);
			paint.setColor(color2);
			// The oval fades over the whole lifetime, not only over the last 20%.
			int alph = (int) (255 * (1 - p));
			paint.setAlpha(alph);
			c.drawCircle(x, y + textsize * .2f, textsize, paint);

			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth((1 - p) * textsize * .25f);
			paint.setColor(color3);
			paint.setAlpha(alph);
			c.drawCircle(x, y + textsize * .2f, (1 + p) * textsize, paint);

			// The style is still STROKE from the ring, so this draws a black outline behind the
			// filled text.
			paint.setColor(Color.BLACK);
			paint.setAlpha(alph / 2);
			paint.setTextSize(ts);

			paint.setStrokeWidth((1 + p2) * textsize * .05f);
			c.drawText(text, x, y + paint.getTextSize() * .5f, paint);

			paint.setTextSize(ts);
			paint.setStyle(Style.FILL);
			paint.setColor(color1);
			paint.setAlpha(alph);
			c.drawText(text, x, y + paint.getTextSize() * .5f, paint);
		} else if (detailLevel == DETAIL_TICKER) {
			// Reveals characters during the intro: with 10 characters and p1 at 0.5, the first 5
			// are shown.
			cnt = (int) (p1 * text.length());
			String item = text;
			if (cnt < text.length()) {
				item = text.substring(0, cnt);
			}
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(textsize * .2f);
			paint.setColor(color2);
			paint.setAlpha((int) (128 * (1 - p2)));
			paint.setTextSize(textsize);
			c.drawText(item, x, y + paint.getTextSize() * .5f, paint);

			paint.setStyle(Style.FILL);
			paint.setColor(color1);
			paint.setAlpha((int) (255 * (1 - p2)));
			paint.setTextSize(textsize);
			c.drawText(item, x, y + paint.getTextSize() * .5f, paint);
		} else {
			cnt = (int) (p1 * text.length());
			String item = text;
			if (cnt < text.length()) {
				item = text.substring(0, cnt);
			}

			paint.setStyle(Style.FILL);
			paint.setColor(color1);
			paint.setAlpha((int) (255 * (1 - p2)));
			paint.setTextSize(textsize);
			c.drawText(item, x, y + paint.getTextSize() * .5f, paint);
		}
	}

	public void calcProgress() {
		// A non-positive duration shows the final state at once.
		if (duration <= 0) {
			p = 1;
		} else {
			p = (((float) (System.currentTimeMillis() - createdAt)) / ((float) duration));
		}
		if (p > 1)
			p = 1;

		p1 = Math.min(p, .2f) * 5;

		p2 = 0;
		if (!dontDie) {
			// Example: p 0.9 gives p2 0.5, so the fill alpha is 127; p at or below 0.8 gives 0.
			p2 = Math.max(p, .8f);
			p2 = (p2 - .8f) * 5;
			if (p2 > 1)
				p2 = 1;
			else if (p2 < 0)
				p2 = 0;
		}
	}

	@Override
	public void live() {
		// Effects marked dontDie are never removed here.
		if (dontDie)
			return;

		if (System.currentTimeMillis() >= killAt) {

			kill();
		}
	}

	public Align getTextAlign() {
		return textAlign;
	}

	/**
	 * Both are set because paint drives drawing, while keepOnScreen checks the field.
	 */
	public void setTextAlign(Align textAlign) {
		paint.setTextAlign(textAlign);
		this.textAlign = textAlign;
	}
}
