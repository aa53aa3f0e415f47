/*
 * Render loop that, while the space view's running flag stays set, locks the surface canvas,
 * clears it to black, calls the view's onDraw and posts the frame. Draw exceptions are printed
 * rather than rethrown, so one failing frame does not end the loop.
 */
package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;

public class SurfaceViewThread extends Thread {
	private SurfaceHolder _surfaceHolder;
	private SpaceView _spaceView;

	public SurfaceViewThread(SpaceView spaceView) {
		_spaceView = spaceView;
		_surfaceHolder = spaceView.getHolder();
	}

	@Override
	public void run() {
		Canvas c;
		while (_spaceView.running) {
			c = null;
			try {
				c = _surfaceHolder.lockCanvas(null);

				if (c != null) {
					synchronized (_surfaceHolder) {
						c.drawColor(Color.BLACK);

						try {
							_spaceView.onDraw(c);
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// No canvas is available yet; the loop waits briefly and retries instead of
					// spinning.
					Log.w("OH NO! ", "No Canvas To Draw On...");
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			} finally {
				// Only a canvas that was actually locked is unlocked, and doing it in finally
				// posts the frame even after a failed draw.
				if (c != null) {
					_surfaceHolder.unlockCanvasAndPost(c);
				}
			}

		}
	}
}
