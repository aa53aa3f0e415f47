/*
 * A vertical drag-to-scroll number wheel drawn on a Canvas. onTouchEvent turns finger movement
 * into moveProgress, an offset counted in steps, and draw renders the current value and its
 * neighbours shifted by that offset. draw also sets stepSize, which the touch code divides by. On
 * release, finishMovement estimates the flick speed from recorded touch samples and starts a
 * FinishMovementThread that animates moveProgress to a whole-step target and then commits the new
 * value, wrapping between min and max. The UI thread and that animation thread both write
 * moveProgress and value.
 */
package rennetec.z.timerlib.selector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import rennetec.z.timerlib.ZTimerContext;

public class ScrollyNumberPicker extends View
{
	protected float downX;
	protected float downY;
	protected long lastMove;
	/**
	 * Current drag or animation offset in steps; positive means dragged down, which brings higher
	 * numbers into the centre.
	 */
	protected float moveProgress;
	protected Paint paint;
	/**
	 * Pixels per step, half the view height, assigned in draw.
	 */
	protected float stepSize;
	protected GradientDrawable gd;
	
	protected int min = 0;
	protected int max = 59;
	protected int value;
	
	/**
	 * Touch samples of the current gesture only, used by finishMovement to measure release speed.
	 */
	private ArrayList<MotionHistoryItem> history = new ArrayList<MotionHistoryItem>();
	
	/** The release animation last started; a new touch ends it first. */
	private FinishMovementThread fmThread;
	
	public ScrollyNumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	/**
	 * Consumes down, move and up so the whole gesture reaches this view; any other action falls
	 * through to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		if (evt.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A release animation still running ends now and commits its step, so it no longer
			// changes moveProgress or value during this gesture, which starts from offset 0.
			if (fmThread != null)
			{
				fmThread.cut = true;
				try
				{
					fmThread.join();
				}
				catch (InterruptedException ex)
				{
				}
				moveProgress = 0;
			}
			// Clearing here keeps the velocity window from reaching into an earlier gesture.
			history.clear();
			addMotionHistoryItem(evt.getX(), evt.getY());
			
			downX = evt.getX();
			downY = evt.getY();
			// Fallback window start time for finishMovement when no sample is recent enough.
			lastMove = System.currentTimeMillis();
			return true;
		}
		else if (evt.getAction() == MotionEvent.ACTION_MOVE)
		{
			addMotionHistoryItem(evt.getX(), evt.getY());
			float yDiff = evt.getY() - downY;
			// The offset is absolute from the touch-down point, e.g. 150 px down with stepSize 100
			// gives 1.5 steps.
			moveProgress = yDiff / stepSize;
			postInvalidate();
			return true;
		}
		else if (evt.getAction() == MotionEvent.ACTION_UP)
		{
			addMotionHistoryItem(evt.getX(), evt.getY());
			finishMovement();
			return true;
		}
		else
		{
			return super.onTouchEvent(evt);
		}
	}
	
	private void addMotionHistoryItem(float x, float y)
	{
		MotionHistoryItem item = new MotionHistoryItem();
		item.x = x;
		item.y = y;
		item.createdAt = System.currentTimeMillis();
		history.add(item);
	}
	
	/**
	 * Picks a whole-step target and animates to it. A drag of half a step or less springs back to
	 * 0; anything more lands on a rounded step pushed further by the release speed.
	 */
	public void finishMovement()
	{
		boolean needsMovement = Math.abs(moveProgress) > .5f;
		if (needsMovement)
		{
			int windowMillis = 100;
			long curT = System.currentTimeMillis();
			// At least the down and up samples are present here, so the list is never empty.
			float lastY = history.get(history.size() - 1).y;
			float windowStartY = downY;
			long windowStartT = lastMove;
			
			// Measure the gesture speed over the last 100 ms of movement
			for (int i = history.size() - 1; i >= 0; i--)
			{
				MotionHistoryItem item = history.get(i);
				if (curT - item.createdAt > windowMillis)
					break;
				else
				{
					windowStartY = item.y;
					windowStartT = item.createdAt;
				}
			}
			
			// Seconds between the oldest sample inside the window and now.
			double dTime = (curT - windowStartT) * 0.001;
			
			// Speed in steps per second. For example, 200 px in 0.1 s with stepSize 100 gives 20.
			// A finger held still until release leaves one sample and no time: speed 0.
			float velocity = dTime > 0 ? (float)(Math.abs(lastY - windowStartY) / stepSize / dTime) : 0;
			
			// Faster flicks animate longer, e.g. speed 6 gives 333 + 123 = 456 ms.
			long newDuration = (long)(333f + (velocity / 6) * 123);
			
			// Extra steps grow faster than linearly with speed; at speed 0 nothing is added, so
			// 0.7 rounds to 1.
			float moveAdd = (float) Math.pow(velocity, 1.4) / 4f;
			
			float newProgress = Math.round(moveProgress + moveAdd);
			// For an upward drag the extra steps are subtracted so the flick keeps its direction.
			if (moveProgress < 0)
				newProgress = Math.round(moveProgress - moveAdd);
			
			// Once past the half-step threshold, the value always moves by at least one step, the way
			// it was dragged.
			if (Math.abs(newProgress) < 1f)
			{
				if (moveProgress > 0)
					newProgress = 1f;
				else
					newProgress = -1f;
			}
			
			fmThread = new FinishMovementThread();
			fmThread.progressStart = moveProgress;
			fmThread.progressEnd = newProgress;
			fmThread.duration = newDuration;
			fmThread.start();
		}
		else
		{
			// Snap-back animation to offset 0 with the default 333 ms duration.
			fmThread = new FinishMovementThread();
			fmThread.progressStart = moveProgress;
			fmThread.progressEnd = 0f;
			fmThread.start();
		}
		postInvalidate();
	}
	
	/**
	 * Moves moveProgress linearly from progressStart to progressEnd over duration, redrawing about
	 * every 10 ms, then applies a whole-step result to value.
	 */
	private class FinishMovementThread extends Thread
	{
		private float progressStart;
		private float progressEnd;
		private float progress;
		private long duration = 333;
		private long startedAt;
		/**
		 * Set from the UI thread to end the loop early; volatile so run sees the change.
		 */
		private volatile boolean cut;
		
		public void run()
		{
			startedAt = System.currentTimeMillis();
			float progressDiff = progressEnd - progressStart;
			
			for (long diff = 0; diff < duration && !cut; diff = System.currentTimeMillis() - startedAt)
			{
				// Fraction of the duration elapsed, from 0 toward 1.
				float diffProgress = (float)(diff / (double)duration);
				progress = progressStart + diffProgress * progressDiff;
				moveProgress = progress;
				postInvalidate();
				
				// Sleep
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException ex)
				{
				}
			}
			
			// Only a nonzero whole-step target changes value and resets the offset; the snap-back
			// target of 0 leaves value alone.
			if (progressEnd > 0 && progressEnd % 1 == 0)
			{
				int newVal = getNewValue(value, (int)progressEnd);
				if (newVal > max)
					newVal = min;
				value = newVal;
				moveProgress = 0;
			}
			else if (progressEnd < 0 && progressEnd % 1 == 0)
			{
				int newVal = getNewValue(value, (int)progressEnd);
				if (newVal < min)
					newVal = max;
				value = newVal;
				moveProgress = 0;
			}
			postInvalidate();
		}
	}
	
	/**
	 * Also sets stepSize, so touch handling depends on at least one draw having run.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		float width = getWidth();
		float height = getHeight();
		float centerX = width * .5f;
		float centerY = height * .5f;
		
		stepSize = height * .5f;
		
		float[] hsv = null;
		// Hue comes from the shared settings when present, otherwise 180.
		if (ZTimerContext.settings != null)
			hsv = ZTimerContext.settings.hsvMain;
		else
			hsv = new float[]{180, 1, 1};
		
		// Draw frame
		paint.setColor(0x42FFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(height * 0.02f);
		canvas.drawRoundRect(new RectF(0, 0, width, height), width * .1f, height * .1f, paint);
		
		paint.setStyle(Paint.Style.FILL);
		// Draw numbers
		paint.setTextSize(stepSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float shiftedCenterY = moveProgress * height + centerY + (paint.getTextSize() * 0.5f);
		float tY;
		
		// Draws two rows above and below the centre plus extra rows on the side the drag pulls in,
		// e.g. moveProgress 1.5 gives rows -3 to 2.
		int minStep = (int)(moveProgress > 0 ? -moveProgress - 2 : -2);
		int maxStep = (int)(moveProgress < 0 ? -moveProgress + 2 : 2);
		float tX = centerX;
		float baseY = centerY + paint.getTextSize() * 0.35f;
		for (int i=minStep; i <=maxStep; i++)
		{
			// Row i shows value minus i, so rows above the centre hold larger numbers.
			int num = getNewValue(value, -i);
			float offsetY = (i + moveProgress) * stepSize;
			tY = baseY + offsetY;
			// Rows lose saturation and brightness with distance, fully faded one step or more from
			// the centre.
			float grayVal = Math.abs(offsetY) / stepSize;
			if (grayVal > 1)
				grayVal = 1;
			paint.setColor(Color.HSVToColor(new float[]{hsv[0], 1 - grayVal, 1 - grayVal * 0.3f}));
			canvas.drawText(formatTwoDigit(num), tX, tY, paint);
		}
		
		// Two lines at a quarter and three quarters of the height bracket the centre row, which is
		// one stepSize tall.
		paint.setColor(Color.HSVToColor(128, new float[]{hsv[0], .5f, 1f}));
		float xOff = width * .05f;
		float yOff = height * .25f;
		canvas.drawLine(xOff, yOff, width - xOff, yOff, paint);
		canvas.drawLine(xOff, height - yOff, width - xOff, height - yOff, paint);
		
		// The shading gradient is built once, sized to the view at the first draw.
		if (gd == null)
		{
			gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x99000000, Color.TRANSPARENT, Color.TRANSPARENT, 0x99000000});
			gd.setBounds(0, 0, (int)width, (int)height);
		}
		gd.draw(canvas);
	}
	
	private String formatTwoDigit(int val)
	{
		return val < 10 ? ("0" + val) : ("" + val);
	}
	
	/**
	 * Adds with wraparound over the range min..max, e.g. with 0..59, 58 + 3 gives 2 and 1 − 3
	 * gives 58.
	 */
	private int getNewValue(int val, int add)
	{
		int newVal = val + add;
		
		if (add >= 0)
		{
			while (newVal > max)
				newVal -= max - min + 1;
			return newVal;
		}
		else
		{
			while (newVal < min)
				newVal += max - min + 1;
			return newVal;
		}
	}

	public int getMin()
	{
		return min;
	}

	public void setMin(int min)
	{
		this.min = min;
	}

	public int getMax()
	{
		return max;
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
	
	/**
	 * One touch sample: position and wall-clock time in milliseconds.
	 */
	private static class MotionHistoryItem
	{
		private float x;
		private float y;
		private long createdAt;
	}
}
