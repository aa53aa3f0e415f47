/*
 * A plain View that redraws itself on a timer thread and, on each draw, advances and paints the
 * objects held by its ether. start() launches a thread running run(), which posts an invalidate
 * every sleepTime milliseconds until stop() clears the volatile running flag. Each draw() first
 * lets the ether update its objects. It then refreshes the cached size, center and scaled scene
 * size, measures the frame time, and paints background, objects and UI in that order. Subclasses
 * can override drawBackground, drawEther and drawUI to change each layer.
 */
package rennetec.spaceengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CopyOfSpaceView extends View implements Runnable {

	protected volatile boolean running = false;
	
	protected Ether ether;

	protected float sceneSize = 1.0f;

	protected int w;

	protected int h;

	protected float cx;

	protected float cy;
	
	protected int sleepTime = 40;
	
	public boolean antialias = true;
	
	

	public int sceneWidth, sceneHeight;

	

	public long deltaT;
	
	public float deltaTFloat;

	public long lastTimeDrawn;
	
	protected Paint paint;



	public CopyOfSpaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(antialias);
		
	}

	@Override
	public void run() {
		// The flag is volatile, so a stop() from another thread ends this loop after the current
		// sleep; an interrupt only prints a trace and the loop goes on.
		while (running) {
			postInvalidate();
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void start() {
		if (!running) {
			lastTimeDrawn = System.currentTimeMillis();
			// Set before the thread starts, so a second start() call is ignored.
			running = true;
			new Thread(this).start();
		}
	}

	public void stop() {
		running = false;
	}

	@Override
	public void draw(Canvas c) {


		// Objects update before updateDeltaT runs, so during live() deltaTFloat still holds the
		// previous frame's interval.
		ether.live();

		w = getWidth();
		h = getHeight();
		cx = w * 0.5f;
		cy = h * 0.5f;
		sceneWidth = (int) (sceneSize * w);
		sceneHeight = (int) (sceneSize * h);
		updateDeltaT();
		
		drawBackground(c);
		drawEther(c);
		drawUI(c);
	}

	protected void updateDeltaT() {
		long now = System.currentTimeMillis();
		deltaT =  now - lastTimeDrawn;;
		// Converts milliseconds to seconds, e.g. 40 ms gives 0.04.
		deltaTFloat = (float) (0.001 * deltaT);
		lastTimeDrawn = now;
	}

	public void drawBackground(Canvas c) {
		c.drawColor(Color.TRANSPARENT);
	}
	
	public void drawEther(Canvas c) {
		try {
			for (int i = 0; i < ether.objects.size(); i++) {
				SpaceObject o = ether.objects.get(i);
				o.draw(c);
			}
		} catch (IndexOutOfBoundsException e) {
			// The object list may shrink while drawing.
			// Ignore it and wait for the next frame.
		}
	}
	
	public void drawUI(Canvas c) {
		
	}
	

	public Ether getEther() {
		return ether;
	}

	public Paint getPaint() {
		return paint;
	}

	public boolean isRunning() {
		return running;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}

	public float getCx() {
		return cx;
	}

	public float getCy() {
		return cy;
	}

	public boolean isAntialias() {
		return antialias;
	}

	public void setAntialias(boolean antialias) {
		this.antialias = antialias;
		paint.setAntiAlias(antialias);
	}

	public float getSceneSize() {
		return sceneSize;
	}

	public void setSceneSize(float sceneSize) {
		this.sceneSize = sceneSize;
		
		w = getWidth();
		h = getHeight();
		cx = w * 0.5f;
		cy = h * 0.5f;
		sceneWidth = (int) (sceneSize * w);
		sceneHeight =(int)  (sceneSize * h);
	}



	

	
}
