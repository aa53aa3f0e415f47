/*
 * Draws text with a typewriter effect. setText wraps the text to the bounds through makeLines and
 * records the start time. Each draw then works out from the elapsed time how many characters are
 * revealed, and drawText prints the full lines followed by the partial one with an optional
 * blinking underscore. A nonzero color2 is drawn first as a stroke outline under the filled text.
 * Bounds must be set before setText, because the wrapping width and the default text size come
 * from them.
 */
package rennetec.commons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import rennetec.spaceengine.Ether;

public class ComputerTextDrawable extends Drawable {

	public Paint paint;
	protected String text;
	public long textSetAt;
	public long duration;
	public long finishedAt;
	public boolean finished;
	protected int color = Color.CYAN;
	protected int color2 = 0;
	protected float maxTextSize;
	protected int textProgress;
	protected int millisPerCharacter = 25;
	protected String[] lines;
	protected boolean instant = false;
	protected int linesToDraw = -1;
	protected boolean readyToDraw = false;
	protected Matrix projectionMatrix;
	protected Align textAlign = Align.LEFT;
	protected boolean blinkingCursor = true;

	/**
	 * Starts at 0, and drawText applies it after the color has been set, so the text stays
	 * invisible until setAlpha is called with a nonzero value.
	 */
	protected int alpha = 0;

	public ComputerTextDrawable() {
		paint = new Paint();
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
		paint.setTypeface(Typeface.MONOSPACE);
	}

	public void setText(String text) {
		readyToDraw = false;
		this.text = text;
		int w = getBounds().width();
		int h = getBounds().height();
		PointF sizeOfText = new PointF();
		if (maxTextSize > 0) {
			paint.setTextSize(maxTextSize);
		} else {
			// Without a maximum the size starts at a fifth of the bounds width (300 px wide gives
			// 60 px), and makeLines may shrink it further.
			paint.setTextSize(0.2f*w);
		}
		lines = ComputerTextDrawable.makeLines(text, paint, w, h, sizeOfText);
		textSetAt = System.currentTimeMillis();
		duration = text.length()*millisPerCharacter;
		finishedAt = textSetAt+duration;
		instant = false;
		readyToDraw = true;
	}

	public void setTextInstant(String text) {
		setText(text);
		instant = true;
	}

	public void drawText(Canvas c, float left, float top) {
		if (text == null || lines == null || !readyToDraw) {
			return;
		}
		int maxLines;
		if (linesToDraw >= 0) {
			maxLines = linesToDraw;
		} else {
			maxLines = lines.length;
		}
		boolean fin = false;
		int pos = 0;
		for (int l = 0; l < lines.length; l++) {
			if (l >= maxLines) {
				break;
			}
			String line = lines[l];
			// offset is how far textProgress reaches past the end of this line. Earlier lines were
			// drawn in full, so progress is at least pos and line.length()+offset never drops
			// below zero. Example: lines HELLO and WORLD with progress 7 draw HELLO, then offset
			// -3 cuts WORLD to WO.
			int offset = textProgress-line.length()-pos;
			String textToDraw;
			if (offset >= 0) {
				textToDraw = line;
			} else {
				textToDraw = line.substring(0, line.length()+offset);
			}
			paint.setAlpha(alpha);
			pos += textToDraw.length();
			// Only the line where typing stops, or the last line, gets the cursor and ends the
			// loop; finished becomes true only when that line is the complete last line.
			if (offset >= 0 && l != lines.length-1) {
				c.drawText(textToDraw, left, (l+1)*paint.getTextSize()+top, paint);
			} else {
				if (blinkingCursor && System.currentTimeMillis() % 800 > 400) {
					textToDraw += "_";
				}
				c.drawText(textToDraw, left, (l+1)*paint.getTextSize()+top, paint);
				fin = offset >= 0;
				break;
			}
		}
		finished = fin;
	}

	@Override
	public void draw(Canvas c) {
		// Instant text uses twice the text length, so every line counts as complete. Otherwise
		// elapsed time is floored to whole characters (130 ms at 25 ms per character reveals 5)
		// and clamped at zero if the clock is behind textSetAt.
		textProgress = instant ? text.length()*2 : (int) (Math.max(0.0, System.currentTimeMillis()-textSetAt)/millisPerCharacter);
		float left = textAlign.equals(Align.LEFT) ? getBounds().left : getBounds().centerX();
		float top = getBounds().top;
		// The paint's own alignment overrides the x chosen from the field, because Canvas.drawText
		// treats x as the right end or the center of the text for those alignments.
		if (paint.getTextAlign().equals(Align.RIGHT)) {
			left = getBounds().right;
		} else if (paint.getTextAlign().equals(Align.CENTER)) {
			left = getBounds().centerX();
		}
		if (color2 != 0) {
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(0.1f*paint.getTextSize());
			paint.setColor(color2);
			drawMyText(c, left, top);
			paint.setStyle(Style.FILL);
			paint.setColor(color);
		} else {
			paint.setColor(color);
		}
		drawMyText(c, left, top);
	}

	private void drawMyText(Canvas c, float left, float top) {
		if (projectionMatrix != null) {
			c.save();
			c.setMatrix(projectionMatrix);
			drawText(c, left, top);
			c.restore();
		} else {
			drawText(c, left, top);
		}
	}
	
	public void setTextAlign(Align align) {
		this.textAlign = align;
		paint.setTextAlign(textAlign);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	/**
	 * Unlike setTextAlign, this changes only the paint and leaves the textAlign field that draw
	 * uses for its default x.
	 */
	public void setAlign(Align align) {
		paint.setTextAlign(align);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	public int getMillisPerCharacter() {
		return millisPerCharacter;
	}

	public void setMillisPerCharacter(int millisPerCharacter) {
		this.millisPerCharacter = millisPerCharacter;
	}

	public boolean isBlinkingCursor() {
		return blinkingCursor;
	}

	public void setBlinkingCursor(boolean blinkingCursor) {
		this.blinkingCursor = blinkingCursor;
	}

	//--------------------------- helper:

	// Word-wraps text to maxW; shrinks the paint's text size until all lines fit into maxH.
	public static String[] makeLines(String text, Paint paint, float maxW,
			float maxH, PointF textScreenSize) {
		ArrayList<String> lines = new ArrayList<String>();
		// Clamping to 1 lets the shrinking recursion end even for empty bounds; a height of 0
		// could never be met.
		if (maxW < 1) maxW = 1;
		if (maxH < 1) maxH = 1;
		String[] fixedLines = text.split("\n");
		float maxLineWidth = 0;
		for (String fixedLine : fixedLines) {
			String line = "";
			String[] words = fixedLine.split("\\s");
			for (int i = 0; i < words.length; i++) {
				String word = words[i];
				String newLine = new String(line);
				if (newLine.length() > 0) {
					newLine += " ";
				}
				newLine += word;
				boolean startNewLine = false;
				float lineWidth = paint.measureText(newLine);
				if (lineWidth > maxW) {
					startNewLine = true;
				}
				if (startNewLine) {
					// Spaces at wrap points are dropped, so the wrapped lines hold fewer
					// characters than the text.
					lines.add(line);
					line = word;

				} else {
					line = newLine;
					if (lineWidth > maxLineWidth) {
						maxLineWidth = lineWidth;
					}
				}
			}
			lines.add(line);
			float lineWidth = paint.measureText(line);
			if (lineWidth > maxLineWidth) {
				maxLineWidth = lineWidth;
			}
		}

		String[] result = new String[lines.size()];
		result = lines.toArray(result);

		float linesHeight = lines.size() * paint.getTextSize();
		textScreenSize.set(maxLineWidth, linesHeight);
		// If the lines are too tall, the text size is cut by 10% and the text is wrapped again.
		// For example, 6 lines at 20 px (120) against maxH 100 retry at 18 px. This leaves the
		// caller's paint at the fitted size.
		if (linesHeight > maxH) {
			paint.setTextSize(paint.getTextSize() * 0.9f);
			result = makeLines(text, paint, maxW, maxH, textScreenSize);
		}
		return result;
	}
}
