package rennetec.spaceengine;

import android.graphics.RectF;

public abstract class SpaceButton extends SpaceObject {

 public RectF drawingBounds;
 
 public RectF touchBounds;
 
 public boolean enabled = true;
 
 public boolean pressed;

	/** Defines the width and height of this object in pixels.
	 * @param width
	 * @param height
	 */
	public void setSize(float width, float height) {

		// Uses the current x and y, so position the button before sizing it.
		drawingBounds = new RectF(x, y, x + width, y + height);

		// Touch bounds divide by sceneSize. With sceneSize 2, a scene rectangle 0..200 becomes
		// 0..100 view pixels.
		float s = 1f / Ether.instance.getSpaceView().sceneSize;

// Creates touch bounds, undoing the scene scaling.
		
		touchBounds = new RectF(drawingBounds.left * s, drawingBounds.top * s,
				drawingBounds.right * s, drawingBounds.bottom * s);

	}
	
	/** Moves this object to the given coordinates while preserving size.
	 * */
	public void moveTo(float x,float y){
		this.x = x;
		this.y = y;
		// Before setSize() has been called, only x and y change.
		if(drawingBounds!=null){
		drawingBounds = new RectF(x,y,x + drawingBounds.width(),y + drawingBounds.height());
		float s = 1f / Ether.instance.getSpaceView().sceneSize;

// Creates touch bounds, undoing the scene scaling.
		
		touchBounds = new RectF(drawingBounds.left * s, drawingBounds.top * s,
				drawingBounds.right * s, drawingBounds.bottom * s);
		}		
	}


	
	
	/**Called when the object is clicked. */
	public abstract void onClick();



}
