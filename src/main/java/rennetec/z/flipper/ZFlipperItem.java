/*
 * Plain mutable holder for a flipper page. The index and the previous and next links are written
 * from outside, so they mean nothing until that linking has run.
 */
package rennetec.z.flipper;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a ZFlipper: its view and title, its place in the list, and its neighbours in the
 * ring that ZFlipper.prepare() links. A touch that starts inside one of the no-swipe bounds does
 * not swipe.
 */
public class ZFlipperItem {

	protected View view;
	protected String title;
	/**
	 * Has a setter but no getter here, so only same-package or subclass code can read it.
	 */
	protected int index;

	/**
	 * Either link stays null until it is set. Setting one side does not update the neighbour's
	 * opposite link, so whoever links the ring must set both directions.
	 */
	protected ZFlipperItem previousItem;
	protected ZFlipperItem nextItem;

	/**
	 * Created empty for each item and never replaced. getNoSwipeBounds hands out this same list,
	 * so callers add and remove rectangles on it directly.
	 */
	protected List<Rect> noSwipeBounds = new ArrayList<Rect>();

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ZFlipperItem getPreviousItem() {
		return previousItem;
	}

	public void setPreviousItem(ZFlipperItem previousItem) {
		this.previousItem = previousItem;
	}

	public ZFlipperItem getNextItem() {
		return nextItem;
	}

	public void setNextItem(ZFlipperItem nextItem) {
		this.nextItem = nextItem;
	}

	public List<Rect> getNoSwipeBounds() {
		return noSwipeBounds;
	}
}
