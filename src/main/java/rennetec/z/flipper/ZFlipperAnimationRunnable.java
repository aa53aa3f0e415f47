/*
 * Animates the flipper from startProgress to endProgress on a background thread. Every sleepTime
 * ms it posts the next value to the UI thread as a move() call. The duration and both ends must be
 * set before run().
 */
package rennetec.z.flipper;

import rennetec.z.timerlib.ZTimerContext;

public class ZFlipperAnimationRunnable implements Runnable {

	protected ZFlipper zFlipper;

	protected float startProgress;
	protected float endProgress;

	protected long duration;
	protected long sleepTime = 10;

	protected Runnable updateRunnable;

	protected boolean running;
	protected float progress;
	protected float stepsize;

	public ZFlipperAnimationRunnable(ZFlipper zFlipper) {
		this.zFlipper = zFlipper;
	}

	@Override
	public void run() {
		running = true;

		// Example: duration 300 and sleepTime 10 give 31 steps, so going from 0 to 1 moves about
		// 0.032 per step.
		int nbSteps = (int) ((duration / sleepTime) + 1);
		this.stepsize = (endProgress - startProgress) / nbSteps;

		int cnt = 0;
		// Starts from this run's start, not from where an earlier run ended.
		progress = startProgress;
		while (progress != endProgress && running) {
			float p = startProgress + stepsize * cnt;
			// Check for bounding errors
			if (endProgress > 0) {
				if (p > endProgress) {
					p = endProgress;
				}
			} else {
				if (p < endProgress) {
					p = endProgress;
				}
			}

			progress = p;
			// Each step posts its own runnable, so queued updates keep their own values.
			UpdateRunnable updateRunnable = new UpdateRunnable(progress);
			ZTimerContext.mainAct.runOnUiThread(updateRunnable);

			if (progress == endProgress) {
				running = false;
			}

			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			cnt++;
		}

		if (running && progress != endProgress) {
			progress = endProgress;
			ZTimerContext.mainAct.runOnUiThread(updateRunnable);
		}
	}

	private class UpdateRunnable implements Runnable {
		private float progress;

		public UpdateRunnable(float progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			zFlipper.move(progress, false);
		}
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public float getStartProgress() {
		return startProgress;
	}

	public void setStartProgress(float startProgress) {
		this.startProgress = startProgress;
	}

	public float getEndProgress() {
		return endProgress;
	}

	public void setEndProgress(float endProgress) {
		this.endProgress = endProgress;
	}

}
