/*
 * Base class for flipper headers: draw() hands everything to drawHeader. Two fields drive what is
 * drawn: progress, and a volatile pulse flag shared with ZFlipper's worker thread.
 */
package rennetec.z.flipper;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class ZFlipperHeader extends View {

	protected float progress;
	protected volatile boolean moveCompletedAnimationInProgress = false;

	protected ZFlipper zFlipper;

	public ZFlipperHeader(Context context, ZFlipper zFlipper) {
		super(context);
		this.zFlipper = zFlipper;
	}

	@Override
	public void draw(Canvas c) {
		drawHeader(c);
	}

	protected abstract void drawHeader(Canvas c);
}
