/*
 * Maps a horizontal drag to flipper progress, which is dx divided by the parent width. A press
 * re-runs prepare(), moves drag the pages, and lifting lets move() finish the change or snap back.
 * Nothing happens without a current view, but every event is consumed.
 */
package rennetec.z.flipper;

import android.view.MotionEvent;
import android.view.View;

public class ZFlipperTouchListener implements View.OnTouchListener {

	protected ZFlipper zFlipper;

	protected float downX;
	protected float downY;

	public ZFlipperTouchListener(ZFlipper zFlipper) {
		this.zFlipper = zFlipper;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View view = this.zFlipper.getCurrentView();
		if (view != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
				zFlipper.prepare();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = event.getX() - downX;
				float progress = dx / zFlipper.parent.getWidth();
				zFlipper.move(progress, false);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				float dx = event.getX() - downX;
				float progress = dx / zFlipper.parent.getWidth();
				zFlipper.move(progress, true);
			}
		}

		return true;
	}

}
