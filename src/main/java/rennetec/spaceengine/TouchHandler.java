/*
 * Hit-tests a touch against the enabled buttons in Ether's object list. It remembers the button
 * pressed on ACTION_DOWN so that onClick fires only when ACTION_UP lands on that same button. The
 * first matching button in list order is returned, and null means no button was hit.
 */
package rennetec.spaceengine;

import android.view.MotionEvent;

public class TouchHandler {
	protected SpaceButton buttonPressed;

	public SpaceButton handleMotionEvent(MotionEvent e) {
		
		float x = e.getX();
		float y = e.getY();

		SpaceObject o;
		for (int i = 0; i < Ether.instance.objects.size(); i++) {
			o = Ether.instance.objects.get(i);
			if (o instanceof SpaceButton) {
				SpaceButton b = (SpaceButton) o;
				if (b.enabled && b.touchBounds != null
						&& b.touchBounds.contains(x, y)) {

					// Only one button is pressed at a time, so the previous one is released first.
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						if (buttonPressed != null) {
							buttonPressed.pressed = false;
						}
						buttonPressed = b;
						b.pressed = true;
					} else if (e.getAction() == MotionEvent.ACTION_UP) {
						if (buttonPressed != null) {
							buttonPressed.pressed = false;
							if (b.equals(buttonPressed)) {

								b.onClick();
							}
						}
					}

					// Other actions, such as ACTION_MOVE, return the hit button without changing
					// the press state.
					return b;
				}
			}
		}

		// A down or up outside every button cancels any pending press.
		if (e.getAction() == MotionEvent.ACTION_DOWN
				|| e.getAction() == MotionEvent.ACTION_UP) {
			if (buttonPressed != null) {
				buttonPressed.pressed = false;
			}
			buttonPressed = null;
		}
		return null;
	}
}
