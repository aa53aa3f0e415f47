/*
 * Listener for a flipper slide animation. When hideMe is set, the animation's end calls prepare(),
 * so only the current view shows again.
 */
package rennetec.z.flipper;

import android.view.View;
import android.view.animation.Animation;

public class ZFlipperAnimationListener implements Animation.AnimationListener {

	protected ZFlipper zFlipper;
	protected View view;
	public boolean hideMe;

	public ZFlipperAnimationListener(ZFlipper zFlipper, View view) {
		this.zFlipper = zFlipper;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (hideMe) {
			zFlipper.prepare();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
