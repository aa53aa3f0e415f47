/*
 * Touch feedback circle that grows to a radius of 20% of the view width and fades out while
 * getAge() goes from 0 to 222, then kills itself from draw.
 */
package rennetec.spaceengine;

import android.graphics.Canvas;

public class TouchIndicator extends SpaceObject {
	
	public TouchIndicator(float x, float y, int color) {
		super();
		
		this.x = x;
		this.y = y;
		
		paint.setColor(color);
		
	}

	@Override
	public void live() {
		
	}
	
	@Override
	public void draw(Canvas c) {
		 long a = getAge();
		 if (a < 222) {
			 float p = (float)a/222f;
			 paint.setAlpha((int) (255*(1-p)));
			 c.drawCircle(x, y, 0.20f * p * Ether.instance.getSpaceView().w, paint);
		 } else {
			 kill();
		 }
	}

}
