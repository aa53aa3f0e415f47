/*
 * Paints an animated backdrop each frame and turns touches into effects. On the first
 * drawBackground it builds a star field, a text drawable placed below the ad layout, and a splash
 * bitmap. Every frame then draws them with one shared random alpha, so text and image flicker
 * together. Touch-down and drag each spawn a firework at the finger. Drag also sets the star
 * field's speed from the finger's velocity, using the position and time kept between events.
 */
package rennetec.commons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.Firework;
import rennetec.spaceengine.SpaceView;
import rennetec.spaceengine.Starfield2D;

public class RennetecView extends SpaceView
{
	private float lastx, lasty;
	private long lastT;
	
	protected Bitmap rennetec_2;

	protected ComputerTextDrawable ctd;

	public String text = "";

	public RennetecView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	protected Starfield2D starfield;

	@Override
	public void drawBackground(Canvas c)
	{
		
		super.drawBackground(c);
		float smallest = Math.min(this.sceneWidth, this.sceneHeight);

		// These are built once, sized from the scene at the first draw; later size changes do not
		// rebuild them.
		if (this.starfield == null)
		{
			this.starfield = new Starfield2D();
			this.starfield.setBounds(0, 0, this.sceneWidth, this.sceneHeight);
			this.starfield.createStars(200);
			starfield.push(5, new float[] {180, 300});
			if (this.sceneHeight > this.sceneWidth) this.starfield.setScaleMul(1.5f);
			// The view's context must be an Activity that holds the ad layout; the text box starts
			// below that layout's current height.
			Activity act = (Activity) this.getContext();
			int top = act.findViewById(R.id.linearLayoutAd).getHeight();
			this.ctd = new ComputerTextDrawable();
			this.ctd.color = Color.WHITE;
			this.ctd.color2 = 0x9900FFFF;
			this.ctd.setBounds(0, top, this.sceneWidth, (int) (this.sceneHeight * 0.59f));
			this.ctd.setMaxTextSize(smallest * 0.05f);
			this.ctd.setText(this.text);
			this.rennetec_2 = BitmapHandler.get(R.drawable.rennetec_splash);
		}

		// Random alpha from 127 to 254, shared by the text and the splash for this frame.
		int alpha = (int) (127 + Math.random() * 128);

		this.starfield.draw(c);
		this.ctd.setAlpha(alpha);
		this.ctd.draw(c);

		Matrix mat = new Matrix();
		float size = smallest * 0.5f;
		// The image is scaled to half the smaller scene side in width: a 480x800 scene and a
		// 600-px-wide bitmap give size 240 and scale 0.4, with the top-left at (cx-120, cy-120).
		float scale = size / this.rennetec_2.getWidth();
		mat.postScale(scale, scale);
		mat.postTranslate(this.cx - size * 0.5f, this.cy - size * 0.5f);

		this.paint.setAlpha(alpha);
		c.drawBitmap(this.rennetec_2, mat, this.paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		if(evt.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Start point and time, the baseline for the first move's velocity.
			this.lastx = evt.getX();
			this.lasty = evt.getY();
			this.lastT = System.currentTimeMillis();
			
			// The third argument runs from 0 at the top to 360 at the bottom, for example 180 for
			// y 400 in an 800-high scene.
			Firework fw = new Firework(this.lastx, this.lasty, this.lasty / this.sceneHeight * 360.0f, 23, 0.5f, 500);
			Ether.instance.addSpaceObject(fw);
			return true;
		}
		else if(evt.getAction() == MotionEvent.ACTION_MOVE)
		{
			float dx = evt.getX() - this.lastx;
			float dy = evt.getY() - this.lasty;
			long t = System.currentTimeMillis();
			// Elapsed time in units of 1/33 s, at least one millisecond. Example: moving 66 px in
			// 100 ms gives st 3.3 and a speed of 20.
			float st = (float)(Math.max(t - this.lastT, 1) * 0.001) * 33;
			this.starfield.setSpeedX(dx / st);
			this.starfield.setSpeedY(dy / st);
			this.lastx = evt.getX();
			this.lasty = evt.getY();
			this.lastT = System.currentTimeMillis();

			Firework fw = new Firework(this.lastx, this.lasty, this.lasty / this.sceneHeight * 360.0f, 23, 0.5f, 500);
			Ether.instance.addSpaceObject(fw);
			return true;
		}
		return super.onTouchEvent(evt);
	}

}
