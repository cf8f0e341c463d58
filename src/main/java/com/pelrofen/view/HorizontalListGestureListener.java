/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling go straight to the
 * list. Scrolling adds the distance to the list's pending offset and requests layout. Taps and
 * long presses are matched to the child under the finger and reported to the list's listeners.
 */
package com.pelrofen.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener{

	final HorizontalListView list;

	HorizontalListGestureListener(HorizontalListView list) {
		super();
		this.list = list;
	}
	
	@Override
    public boolean onDown(MotionEvent e) {
		return list.onDown(e);
    }

	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
    	return list.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
    	synchronized(list){
			// distanceX is the change since the last scroll event, so the offset accumulates; it
			// is written under the list's lock and applied at the layout pass requested below.
			list.nextX += (int) distanceX;
		}
		list.requestLayout();
	
		return true;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
    	// Child i sits at adapter position leftViewIndex + 1 + i, so with leftViewIndex at -1 the
    	// first child is position 0; only the first child containing the tap is reported.
    	for(int i=0;i<list.getChildCount();i++){
    		View child = list.getChildAt(i);
			if(list.isEventInView(e, child)) {
				if(list.onItemClickListener != null)
					list.onItemClickListener.onItemClick(list, child, list.leftViewIndex + 1 + i, list.adapter.getItemId(list.leftViewIndex + 1 + i));
				if(list.onItemSelectedListener != null)
					list.onItemSelectedListener.onItemSelected(list, child, list.leftViewIndex + 1 + i, list.adapter.getItemId(list.leftViewIndex + 1 + i));
				break;
			}
    	}
		return true;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
    	int childCount = list.getChildCount();
    	// Uses the same child-to-position mapping as a single tap, and only the first matching
    	// child is reported.
    	for( int i = 0; i < childCount; i++ ) {
    		View child = list.getChildAt(i);
			if( list.isEventInView(e, child) ) {
				if( list.onItemLongClickListener != null )
					list.onItemLongClickListener.onItemLongClick(list, child, list.leftViewIndex + 1 +i, list.adapter.getItemId(i + list.leftViewIndex + 1 ));
				break;
			}
		}
    }
    
    
}
