/*
 * Pages between item views by swipe and keeps them in a ring, so the first and last items are
 * neighbours. Views are added with addView, and prepare() then links the ring, shows only the
 * current view and adds the touch overlay. The overlay feeds move() a progress fraction of the
 * width; move() slides the current view and one neighbour, and on release it either snaps back or
 * steps to ±1 on a worker thread. Reaching ±1 changes the index, starts the header pulse and runs
 * prepare() again.
 */
package rennetec.z.flipper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import rennetec.z.timerlib.ZTimerContext;

public class ZFlipper {

	protected ZFlipperHeader header;
	protected ZFlipperBlockView blockView;

	protected List<ZFlipperItem> items;
	protected int index;

	protected Context context;
	protected RelativeLayout parent;
	protected RelativeLayout container;

	protected int headerHeight;

	public ZFlipper(Context context, RelativeLayout parent) {
		this.context = context;
		this.parent = parent;
		this.container = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		this.parent.removeAllViews();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		ZTimerContext.mainAct.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		// A height at least equal to the width counts as portrait, square screens included. Only
		// then is a header made, 12% of the screen height; for example, 1920 px gives 230.
		if (displaymetrics.heightPixels >= displaymetrics.widthPixels) {
			// Is portrait
			header = new BasicHeader(context, this);
			header.setId(-16548041);
			float hHeight = displaymetrics.heightPixels * 0.12f;
			headerHeight = (int) hHeight;
			header.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) hHeight));
			this.parent.addView(header);

			// The container sits under the header in portrait and fills from the top in landscape,
			// where headerHeight stays 0.
			lp.addRule(RelativeLayout.BELOW, header.getId());
		} else {
			// Is landscape
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		}

		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

		this.container.setLayoutParams(lp);
		this.parent.addView(this.container);

		this.items = new ArrayList<ZFlipperItem>();
	}

	public void addView(View view, String title) {
		addView(view, title, items.size());
	}

	/**
	 * The item is neither linked to its neighbours nor hidden until prepare() runs. The index must
	 * be in 0..size, or ArrayList throws.
	 */
	public void addView(View view, String title, int index) {
		ZFlipperItem item = new ZFlipperItem();
		item.setView(view);
		item.setTitle(title);

		items.add(index, item);

		container.addView(view);
	}

	public void setVisible(boolean b) {
		if (b) {
			this.container.setVisibility(View.VISIBLE);
			if (this.header != null) {
				this.header.setVisibility(View.VISIBLE);
			}
		} else {
			this.container.setVisibility(View.GONE);
			if (this.header != null) {
				this.header.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void hideAllViews() {
		for (int i = 0; i < items.size(); i++) {
			ZFlipperItem item = items.get(i);
			item.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after items change and after each page change. With three items, item 0 gets item 2
	 * as previous and item 1 as next; a single item links to itself both ways.
	 */
	public void prepare() {
		// Set Visibility
		for (int i = 0; i < items.size(); i++) {
			// Current item
			ZFlipperItem item = items.get(i);
			item.setIndex(i);

			// Set neighbor items
			ZFlipperItem prev = i == 0 ? items.get(items.size() - 1) : items
					.get(i - 1);
			ZFlipperItem next = i >= items.size() - 1 ? items.get(0) : items
					.get(i + 1);
			item.setPreviousItem(prev);
			item.setNextItem(next);

			// Set view
			if (i == this.index) {
				item.getView().setVisibility(View.VISIBLE);
			} else {
				item.getView().setVisibility(View.GONE);
			}

			// Set progress and redraw header
			if (header != null) {
				moveProgress = 0.0f;

				header.postInvalidate();
			}
		}

		// Add block view
		if (blockView == null) {
			blockView = new ZFlipperBlockView(context, this);
			RelativeLayout.LayoutParams fpLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			fpLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
			fpLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
			fpLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
			fpLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
			blockView.setLayoutParams(fpLayoutParams);
			parent.addView(blockView);
		}

	}

	/**
	 * Time of the last page change; BasicHeader times its 333 ms pulse from this value.
	 */
	protected long moveCompletedAt;
	/**
	 * Progress of the last drag step, reset to 0 after a release. Its sign shows when a drag
	 * crosses back over the start point.
	 */
	protected float _lastMoveProgress;

	protected ZFlipperAnimationRunnable animationRunnable;

	/**
	 * progress is the drag as a fraction of the container width. Positive values bring the
	 * previous item in from the left, and negative values bring the next item in from the right.
	 * pullUp marks the finger lifting.
	 */
	public void move(float progress, boolean pullUp) {
		// Header
		if (header != null) {
			header.progress = progress;
			header.postInvalidate();
		}

		ZFlipperItem item1 = getCurrentItem();
		View v1 = item1.getView();
		View v2;

		/**
		 * Positive
		 */
		float v2BaseX;
		if (progress >= 0) {
			v2 = item1.getPreviousItem().getView();
			v2BaseX = -container.getWidth();

			// Crossing zero changes which neighbour is shown, so the old one is hidden first.
			if (_lastMoveProgress < 0) {
				hideAllViews();
			}
		}

		/**
		 * Negative
		 */
		else {
			v2 = item1.getNextItem().getView();
			v2BaseX = container.getWidth();

			if (_lastMoveProgress > 0) {
				hideAllViews();
			}
		}

		if (v1.equals(v2)) {
			// Nothing to do, only one view displayed!
			return;
		}

		// Hide all other views
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).getView().equals(v1)
					&& !items.get(i).getView().equals(v2)) {
				items.get(i).getView().setVisibility(View.GONE);
			}
		}

		// Show v1 and v2
		v1.setVisibility(View.VISIBLE);
		v2.setVisibility(View.VISIBLE);

		float dx;
		float dy;

		dx = progress * container.getWidth();
		dy = 0;

		if (pullUp) {
			// A release past 19% of the width completes the page change; for example, 0.15 snaps
			// back.
			boolean success = Math.abs(progress) > 0.19;

			// Success
			if (success) {
				this.moveProgress = progress;
				// The step is 12% of the distance left, e.g. 0.4 gives 0.072 and -0.4 gives
				// -0.072, about nine 30 ms frames to reach 1 or -1.
				this.stepSize = this.moveProgress >= 0 ? (1.0f - this.moveProgress)
						* 0.12f : (-1.0f - this.moveProgress) * 0.12f;

				Thread animation = new Thread(new Runnable() {
					@Override
					public void run() {
						int cnt = 0;
						float progress = moveProgress;
						// Clamping lets the loop reach exactly ±1, and the move() call for that
						// last step switches the page.
						while (progress != 1.0f && progress != -1.0f) {
							progress = moveProgress + stepSize * cnt++;
							if (progress > 1.0f) {
								progress = 1.0f;
							} else if (progress < -1.0f) {
								progress = -1.0f;
							}

							// A fresh local on each pass gives every posted step its own value for
							// the inner class to capture.
							float stepProgress = progress;
							ZTimerContext.mainAct.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									move(stepProgress, false);
								}
							});

							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {

							}
						}
					}
				});
				animation.start();

			}
			// Failed
			else {
				// Margins go back to rest at once, and the translations start from the dragged
				// offsets, so both views appear to slide back over 333 ms.
				moveView(v1, 0f, 0f);
				moveView(v2, 0f, 0f);

				TranslateAnimation ta = new TranslateAnimation(dx, 0, dy, dy);
				ta.setDuration(333);
				v1.startAnimation(ta);

				ta = new TranslateAnimation(v2BaseX + dx, v2BaseX, dy, dy);
				ta.setDuration(333);
				ZFlipperAnimationListener al = new ZFlipperAnimationListener(
						this, v2);
				// When v2's slide ends, prepare() hides v2 again and leaves only the current view
				// showing.
				al.hideMe = true;
				ta.setAnimationListener(al);
				v2.startAnimation(ta);
			}

			_lastMoveProgress = 0;
		}

		// Move
		else {
			moveView(v1, dx, dy);
			moveView(v2, v2BaseX + dx, dy);
			_lastMoveProgress = progress;
		}

		// Check for change of current item
		if (Math.abs(progress) < 1) {
			return;
		}

		// Set new index
		if (progress >= 0) {
			// Example with three items at index 0: progress 1 gives index 2, and progress -1 gives
			// index 1.
			int idx = this.index - 1;
			if (idx < 0) {
				idx = items.size() - 1;
			}
			this.index = idx;
		} else {
			int idx = this.index + 1;
			if (idx >= items.size()) {
				idx = 0;
			}
			this.index = idx;
		}

		// Header animation
		if (header != null) {
			moveCompletedAt = System.currentTimeMillis();
			header.moveCompletedAnimationInProgress = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Redraws the header every 30 ms until BasicHeader clears the flag after its
					// 333 ms pulse.
					while (header.moveCompletedAnimationInProgress) {
						header.postInvalidate();
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {

						}
					}
				}
			}).start();
		}

		// At ±1 the neighbour's margin is its base plus dx, which is 0, so prepare() only has to
		// relink the ring and hide the others.
		prepare();

		if (header != null) {
			header.progress = 0;
		}
	}

	/**
	 * MATCH_PARENT with left margin x and right margin -x keeps the view as wide as the container
	 * but shifts it by x; x = 200 moves it 200 px right.
	 */
	protected void moveView(View v, float x, float y) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins((int) x, 0, (int) -x, 0);
		v.setLayoutParams(lp);
	}

	public View getView(int index) {
		ZFlipperItem item = getItem(index);
		if (item != null) {
			if (item.getView() != null) {
				return item.getView();
			}
		}

		if (index < items.size()) {
			return items.get(index).getView();
		}

		return null;
	}

	public View getCurrentView() {
		return getView(this.index);
	}

	/**
	 * Wraps any index into the ring; with three items, -1 gives 2 and 7 gives 1. An empty list
	 * gives null.
	 */
	public ZFlipperItem getItem(int index) {
		if (items.size() > 0) {
			while (index >= items.size()) {
				index -= items.size();
			}
			while (index < 0) {
				index += items.size();
			}
		} else {
			index = 0;
		}

		if (index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	public ZFlipperItem getCurrentItem() {
		return getItem(this.index);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		prepare();
	}

	public ZFlipperHeader getHeader() {
		return header;
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	/**
	 * Start point and fixed per-frame step of the release animation, both read by its worker
	 * thread.
	 */
	private float moveProgress;
	private float stepSize;
}
