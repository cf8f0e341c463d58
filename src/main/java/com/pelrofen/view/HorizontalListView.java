/*
 * A horizontally scrolling adapter view that creates child views only for items that fit on screen
 * and recycles views that scroll out of sight. A GestureDetector built from this view turns
 * touches into onDown and onFling calls, and smoothScrollTo also drives the Scroller. Each layout
 * pass first applies any pending reset or scrollToChild delta and reads the Scroller's position
 * into nextX. It then clamps nextX to the range 0 to maxX and shifts the children by the change
 * from currentX. While the Scroller is still moving, a runnable is posted to run the next pass.
 */
package com.pelrofen.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView {

	public boolean enabled = true;

	/**
	 * Adapter position just left of the first child, so -1 means the first child is item 0;
	 * getFirstVisiblePosition adds one to it.
	 */
	int leftViewIndex = -1;
	/**
	 * Adapter position of the next item fillRight will append on the right.
	 */
	private int rightViewIndex = 0;

	protected ListAdapter adapter;
	/**
	 * Largest allowed scroll offset. It stays at MAX_VALUE until fillRight adds the adapter's last
	 * item and can compute the real limit.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * X position of the first child's left edge; it goes negative as that child scrolls partly off
	 * the left side.
	 */
	private int displayOffset = 0;
	protected Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Views removed from either end, handed back to adapter.getView as the convertView so they can
	 * be reused.
	 */
	private Queue<View> recycledViews = new LinkedList<View>();
	OnItemSelectedListener onItemSelectedListener;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	// flag to reset list offsets into their initial state
	boolean needsReset = false;
	// the current scroll offset
	protected int currentX;
	// scroll offset desired by the scroller
	protected int nextX;

	@Override
	public Adapter getAdapter() {
		return getListAdapter();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setListAdapter((ListAdapter) adapter);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reset();
	}

	private DataSetObserver dataObserver = new HorizontalListDataObserver(this);

	private GestureDetector.OnGestureListener gestureListener = new HorizontalListGestureListener(
			this);

	/**
	 * Returns the indices, offsets and limit to their start values; the new Scroller drops any
	 * fling that was in progress.
	 */
	private synchronized void reset() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	public ListAdapter getListAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	public void setListAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		resetAndRelayout();
	}

	/**
	 * Clears every child and requests layout, so the next onLayout rebuilds from adapter position
	 * 0 with maxX unknown.
	 */
	final synchronized void resetAndRelayout(){
		reset();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * viewPos -1 appends the child on the right and 0 inserts it on the left. Each child is
	 * measured at most as wide and as tall as this view.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if(params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		addViewInLayout(child, viewPos, params, true);
		final int itemWidth = getWidth();
		child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if(this.adapter == null){
			return;
		}

		// Rebuilds from position 0 and scrolls in one pass to the old offset plus any pending
		// delta. Without a reset, a pending delta is added to nextX below.
		if (needsReset) {
			// currentX is saved first because reset sets it to zero.
			int pos = currentX;
			reset();
			removeAllViewsInLayout();
			nextX = pos + pendingScrollDelta;
			pendingScrollDelta = 0;
			needsReset = false;
		}

		if (pendingScrollDelta != 0) {
			nextX += pendingScrollDelta;
			pendingScrollDelta = 0;
		}

		// computeScrollOffset returns true while a fling or smooth scroll is still animating, and
		// the Scroller's position then overrides nextX.
		if(scroller.computeScrollOffset()){
			nextX = scroller.getCurrX();
		}

		// Clamping also stops the Scroller so a fling does not keep pushing past an end; for
		// example, with maxX 500 a fling reaching 620 becomes 500.
		if(nextX <= 0){
			nextX = 0;
			scroller.forceFinished(true);
		} 
		if(nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}

		// dx is how far children move on screen: currentX 100 and nextX 130 give dx -30, moving
		// every child 30 pixels left.
		int dx = currentX - nextX;

		removeOffscreenChildren(dx);
		fillList(dx);
		positionChildren(dx);

		currentX = nextX;

		// Keeps the animation going by running another layout pass after this one while the
		// Scroller is unfinished.
		if(!scroller.isFinished()){
			post(new HorizontalListLayoutRunnable(this));
		}
	}

	/**
	 * Edges come from children's current positions, before the shift; dx is added inside each fill
	 * test. With no children both edges start at 0.
	 */
	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount()-1);
		if(child != null) {
			edge = child.getRight();
		}
		fillRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if(child != null) {
			edge = child.getLeft();
		}
		fillLeft(edge, dx);
	}

	/**
	 * Appends items while the shifted right edge is still inside the view. When the last item is
	 * added, maxX is currentX + rightEdge - width; for example 0 + 1200 - 480 gives 720. Content
	 * narrower than the view gives 0.
	 */
	private void fillRight(int rightEdge, final int dx) {
		while(rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {

			View child = adapter.getView(rightViewIndex, recycledViews.poll(), HorizontalListView.this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();

			if(rightViewIndex==adapter.getCount()-1) {
				maxX = currentX + rightEdge - getWidth();
			}

			if (maxX < 0) {
				maxX = 0;
			}
			rightViewIndex++;
		}

	}

	/**
	 * Each child inserted on the left moves displayOffset left by its width, so positionChildren
	 * places it just before the old first child.
	 */
	private void fillLeft(int leftEdge, final int dx) {
		while(leftEdge + dx > 0 && leftViewIndex >= 0) {
			View child =  adapter.getView(leftViewIndex, recycledViews.poll(), HorizontalListView.this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * Removing a left child adds its width to displayOffset so the children after it keep their
	 * places; removing a right child only steps rightViewIndex back.
	 */
	private void removeOffscreenChildren(final int dx) {
		View child = getChildAt(0);
		while(child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycledViews.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);

		}

		child = getChildAt(getChildCount()-1);
		while(child != null && child.getLeft() + dx >= getWidth()) {
			recycledViews.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount()-1);
		}
	}

	/**
	 * Lays children out in a row from displayOffset after the dx shift, each at top 0. Each
	 * child's right padding is added as an extra gap before the next child.
	 */
	private void positionChildren(final int dx) {
		int childCount = getChildCount();
		if(childCount > 0){
			displayOffset += dx;
			int leftOffset = displayOffset;
			for(int i=0;i<childCount;i++){
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();

				child.layout(leftOffset, 0, leftOffset + childWidth, child.getMeasuredHeight());
				leftOffset += childWidth + child.getPaddingRight();
			}
		}
	}
    /**
     * Ensure that the specified child view is visible
     */
    public void scrollToChild(int childIndex, int xPadding) {
        View child = this.getChildAt(childIndex);
        int[] loc = new int[2];
        child.getLocationOnScreen(loc);
        // right compares the child's right edge in screen x with this view's width; it is positive
        // when that edge lies past the width.
        int right = loc[0] + child.getWidth()-this.getWidth();
        if(child.getLeft() < 0) {
            // A child cut off on the left asks for a delta equal to its screen x minus the
            // padding.
            setPendingScroll(loc[0]-xPadding);
        } else if(right > 0) {
            setPendingScroll(right + xPadding);
        }
    }
    
    // Extra requested scroll from scrollToChild.
    private int pendingScrollDelta;
    // Set the desired scroll before the layout
    private void setPendingScroll(int delta) {
        // Only the latest delta is kept; onLayout adds it to nextX once and then clears it.
        pendingScrollDelta = delta;
        requestLayout();
    }

	@Override
	public int getFirstVisiblePosition(){
		return this.leftViewIndex + 1;
	}

	public synchronized void smoothScrollTo(int x) {
		// The animation runs from nextX by x - nextX, and later layout passes follow it through
		// computeScrollOffset.
		scroller.startScroll(nextX, 0, x-nextX, 0);
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children receive the event first, then the gesture detector. On ACTION_UP the pressed
		// state that onDown set on any child is cleared.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		if(ev.getAction() == MotionEvent.ACTION_UP){
			for(int i = 0; i < getChildCount(); i++){
				getChildAt(i).setPressed(false);
			}
		}
		return handled;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized(HorizontalListView.this){
			// Horizontal velocity is negated because dragging the finger right moves toward lower
			// offsets. The fling is bounded to 0..maxX.
			scroller.fling(nextX, 0, (int)-velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e) {
		// A touch stops any running fling, and the first child under the finger is shown as
		// pressed.
		scroller.forceFinished(true);

		for(int i = 0; i < getChildCount(); i++){
			View child = getChildAt(i);
			if(isEventInView(e, child)){
				child.setPressed(true);
				break;
			}
		}

		return true;
	}

	/**
	 * Compares the event's raw screen coordinates with the child's rectangle on screen, so both
	 * use the same coordinate space.
	 */
	boolean isEventInView(MotionEvent e, View child) {

		Rect viewRect = new Rect();
		int[] childPosition = new int[2];
		child.getLocationOnScreen(childPosition);
		int left = childPosition[0];
		int right = left + child.getWidth();
		int top = childPosition[1];
		int bottom = top + child.getHeight();
		viewRect.set(left, top, right, bottom);
		return viewRect.contains((int)e.getRawX(), (int)e.getRawY());
	}

}
