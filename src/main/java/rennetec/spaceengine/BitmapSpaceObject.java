package rennetec.spaceengine;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Space object drawn from one bitmap that moves by a per-second speed and spins.
 */
public class BitmapSpaceObject extends SpaceObject
{
	protected Bitmap bitmap;
	protected float sx, sy, rotation, srotation;
	protected int width, height;

  protected boolean useDrawable = false;
	
	/**
	 * Creates an uninitialized (meaning has no bitmap) BitmapSpaceObject. Use this when you want to subclass BitmapSpaceObject.
	 */
	public BitmapSpaceObject()
	{
	}
	/**
	 * @param bitmap the bitmap of the object, used at its own size
	 */
	public BitmapSpaceObject(Bitmap bitmap)
	{
		this.init(bitmap);
	}
	
	public void init(Bitmap bitmap)
	{
		this.init(bitmap, 0, 0);
	}
	
	public void init(Bitmap bitmap, int w, int h)
	{
		// The source bitmap is always registered. When scaled, the scaled copy is registered too.
		BitmapHandler.addBitmapToMemory(bitmap);
		if(w > 0 && h > 0)
		{
			this.bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
			BitmapHandler.addBitmapToMemory(this.bitmap);
		}
		else this.bitmap = bitmap;
		
		// Size is taken from the bitmap actually drawn.
		this.width  = this.bitmap.getWidth();
		this.height = this.bitmap.getHeight();
	}
	
	@Override
	public void live()
	{
		float deltaT = Ether.instance.getSpaceView().deltaTFloat;
		this.x += this.sx * deltaT;
		this.y += this.sy * deltaT;
		// Rotation advances by srotation per call and is not scaled by deltaT.
		this.rotation += this.srotation;
	}

	@Override
	public void draw(Canvas c)
	{
		// Rotation pivot is the centre of width and height. setWidth and setHeight move this pivot
		// and the bounds but do not change the drawn size.
		float cx = this.x + this.width  * 0.5f;
		float cy = this.y + this.height * 0.5f;
		Matrix mat = new Matrix();
		mat.postTranslate(this.x, this.y);
		mat.postRotate(this.rotation, cx, cy);
		c.drawBitmap(this.bitmap, mat, null);
	}
	
	public RectF getBounds()
	{
		return new RectF (this.x, this.y, this.x + this.width, this.y + this.height);
	}
	
	/**
	 * Another way of creating an object. This one decodes the resource and scales it to the given size.
	 */
	@SuppressWarnings("deprecation")
	public static BitmapSpaceObject create (Resources res, int resId, int width, int height)
	{
		// If decoding returns null, create returns null.
		Bitmap bmp = BitmapFactory.decodeResource(res, resId);
		return BitmapSpaceObject.create(bmp, width, height);
	}

	/**
	 * Another way of creating an object. This one scales the bitmap to the given size.
	 */
	public static BitmapSpaceObject create (Bitmap bmp, int width, int height)
	{
		if(bmp == null) return null;
		// Only the scaled copy is kept and registered with BitmapHandler.
		bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
		return new BitmapSpaceObject(bmp);
	}
	
	
	// ---------------------------------------------------------------------
	//   Setters & Getters
	// ---------------------------------------------------------------------
	public float getRotation () { return this.rotation; }
	public void setRotation (float rotation) { this.rotation = rotation; }
	public float getSx () { return this.sx; }
	public void setSx (float sx) { this.sx = sx; }
	public float getSy () { return this.sy; }
	public void setSy (float sy) { this.sy = sy; }
	public float getSrotation () { return this.srotation; }
	public void setSrotation (float srotation) { this.srotation = srotation; }
	public Bitmap getBitmap () { return this.bitmap; }
	public int getWidth () { return this.width; }
	public int getHeight () { return this.height; }
	public void setWidth (int width) { this.width = width; }
	public void setHeight (int height) { this.height = height; }
}
