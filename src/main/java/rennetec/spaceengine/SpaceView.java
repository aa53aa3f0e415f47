package rennetec.spaceengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView whose onDraw() advances every object and then paints background, objects and UI in
 * that order.
 */
public class SpaceView extends SurfaceView {
	
	protected volatile boolean running = false;//true while the view thread is running
	
	protected Ether ether;//world of all space objects
	
	protected float sceneSize = 1.0f;//scene scaling factor. Default is No scaling.
	
	protected int w, h;//width and height of the surface.

	protected float cx, cy;//center coordinates of the surface
	
	protected int sleepTime = 40;//sleep time between frames in ms
	
	public boolean antialias = true;//activate or deactivate all antialias for entire scene

	public long deltaT, lastTimeDrawn;//time tracking

	public float deltaTFloat;//time since last frame in seconds
	
	protected Paint paint;//used by the view for drawing text, background etc.
	
	public int sceneWidth, sceneHeight;//width and height of the scene, regarding upscaling.


	/** Constructor - automatically creates a new Ether
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SpaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Constructing a SpaceView makes its ether the static Ether.instance. A later SpaceView
		// redirects objects created afterwards.
		ether = new Ether(this);
		paint = new Paint();
		paint.setAntiAlias(antialias);
	}
	

	/** Starts the surface view in it's own thread
	 */
	public void start() {
		if (!running) {
			// The flag is set before the thread starts, so a second start() call is ignored.
			running = true;
			// The first deltaT measures from start() rather than from an earlier stop.
			lastTimeDrawn = System.currentTimeMillis();
			SurfaceViewThread t = new SurfaceViewThread(this);
			t.start();
		}
	}

	/**
	 * Stops view thread if active. 
	 * Does not kill objects.
	 * Only stops updates.
	 */
	public void stop() {
		running = false;
	}

	/** Updates state of all objects and draws.
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas c) {
		// Objects live before updateDeltaT(), so their step uses the previous frame's deltaT. That
		// value is 0 until the first frame has been timed.
		ether.live();//let all the objects live
		w = getWidth();
		h = getHeight();
		cx = w * 0.5f;//to-the-center x-coordinate
		cy = h * 0.5f;//y-coordinate
		// Scene size scales the view size, e.g. 1.5 × 720 gives 1080.
		sceneWidth = (int) (sceneSize * w);
		sceneHeight = (int) (sceneSize * h);
		updateDeltaT();//calculates time
		
		drawBackground(c);
		drawEther(c);//draw all
		drawUI(c);
	}

	/** Calculates time since last frame
	 */
	protected void updateDeltaT() {
		long now = System.currentTimeMillis();
		deltaT =  now - lastTimeDrawn;
		// Milliseconds to seconds, e.g. 40 ms gives 0.04.
		deltaTFloat = (float) (0.001 * deltaT);
		lastTimeDrawn = now;
	}

	public void drawBackground(Canvas c) {
		// Under the default blend mode, a fully transparent fill leaves existing pixels unchanged.
		c.drawColor(Color.TRANSPARENT);
	}
	
	/** Draws all objects.
	 * @param c
	 */
	public void drawEther(Canvas c) {
		// Objects are drawn in list order, so later entries paint over earlier ones.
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

	/**
	 * Sizes are recomputed immediately so objects created before the next frame see the new scene
	 * dimensions.
	 */
	public void setSceneSize(float sceneSize) {
		this.sceneSize = sceneSize;
		
		w = getWidth();
		h = getHeight();
		cx = w * 0.5f;
		cy = h * 0.5f;
		sceneWidth = (int) (w * sceneSize);
		sceneHeight =(int)  (h * sceneSize);
	}



	

	
}
