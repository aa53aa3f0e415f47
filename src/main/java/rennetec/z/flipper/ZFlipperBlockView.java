/*
 * Overlay that takes every touch and decides, per gesture, whether it is a page swipe sent to
 * ZFlipper.move or a touch for the current page forwarded to its view. actNormal means events are
 * being forwarded. swipeImpossible blocks swiping for the rest of the gesture.
 */
package rennetec.z.flipper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import rennetec.z.timerlib.ZTimerContext;

public class ZFlipperBlockView extends View {

	protected ZFlipper zFlipper;

	protected float downX;
	protected float downY;

	protected boolean actNormal = false;
	protected boolean swipeImpossible = false;

	public ZFlipperBlockView(Context context, ZFlipper zFlipper) {
		super(context);
		this.zFlipper = zFlipper;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ZFlipperItem item = zFlipper.getCurrentItem();
		if (item != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (ZTimerContext.mainAct.showingSwipeHint) {
					ZTimerContext.mainAct.hideSwipeHint();
				}
				this.downX = event.getX();
				this.downY = event.getY();
				this.actNormal = true;
				this.swipeImpossible = false;
			} else {
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;

				// Check if swipe is possible
				float progress = 0;
				if (!swipeImpossible) {
					// A touch inside any of the current item's no-swipe rectangles blocks swiping;
					// the rectangles are checked in this overlay's coordinates.
					for (int i = 0; i < item.getNoSwipeBounds().size(); i++) {
						if (item.getNoSwipeBounds().get(i)
								.contains((int) event.getX(), (int) event.getY())) {
							swipeImpossible = true;
						}
					}

					float progressY = dy / zFlipper.parent.getWidth();
					// While events are still being forwarded, a mostly vertical move of more than
					// 5% of the width is left to the page.
					if ((actNormal) && Math.abs(progressY) > 0.05f
							&& Math.abs(dx) < Math.abs(dy)) {
						swipeImpossible = true;
					} else {
						progress = dx / zFlipper.parent.getWidth();
					}
				}

				// Moves within 5% count as no move and keep forwarding; with width 1000, dx 40
				// stays with the page and dx 80 starts a flip. Once swiping is blocked, progress
				// stays 0, so the page gets the events.
				if (Math.abs(progress) > 0.05f) {
					this.actNormal = false;
				} else {
					this.actNormal = true;
					progress = 0;
				}

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					zFlipper.move(progress, false);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					zFlipper.move(progress, true);
				}
			}
		}

		View v = zFlipper.getCurrentView();
		if (actNormal) {
			if (v != null) {
				long downTime = event.getDownTime();
				long eventTime = event.getEventTime();
				int action = event.getAction();
				float x = event.getX();
				float y = event.getY();
				if (zFlipper.header != null) {
					// The overlay also covers the header, so y is shifted into the page's
					// coordinates.
					y -= zFlipper.header.getHeight();
				}
				int metaState = event.getMetaState();
				MotionEvent e = MotionEvent.obtain(downTime, eventTime, action,
						x, y, metaState);
				v.dispatchTouchEvent(e);
			}
		} else {
			// During a swipe the page gets ACTION_CANCEL, so it drops its own gesture.
			if (v != null) {
				long downTime = 1;
				long eventTime = System.currentTimeMillis();
				int action = MotionEvent.ACTION_CANCEL;
				float x = event.getX();
				float y = event.getY();
				int metaState = 0;
				MotionEvent e = MotionEvent.obtain(downTime, eventTime, action,
						x, y, metaState);
				v.dispatchTouchEvent(e);
			}
		}

		return true;
	}

}
