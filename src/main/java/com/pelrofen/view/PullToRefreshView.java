/*
 * Adds pull-down-to-refresh to a LinearLayout that wraps an AdapterView. A header inflated above
 * the content is hidden by a negative top margin equal to its height. Scrolling the whole layout
 * to negative Y reveals it. onInterceptTouchEvent claims a downward drag only when the list is at
 * its top. onTouchEvent then scrolls by 0.6 of the finger movement and swaps the header text and
 * arrow animation, and releasing past the header height starts a refresh and notifies the
 * listener. The owner calls onRefreshComplete to collapse the header; pauseRefresh makes both
 * touch handlers defer to LinearLayout.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;

public class PullToRefreshView extends LinearLayout {
	
	/**
	 * Raw screen Y of the previous event. It is set on ACTION_DOWN in the interceptor and after
	 * each move in onTouchEvent, so every delta is an increment since the last event.
	 */
	private int lastTouchY; 

	// header
	private View headerView;
    private ImageView arrowImage;  
    private TextView statusText;  
    private TextView updatedAtText;
    private ProgressBar progressBar; 
    private RotateAnimation flipUpAnimation;  
    private RotateAnimation flipDownAnimation;
    private LayoutInflater inflater;
    
    /**
     * Measured once at construction. It is also the scroll threshold (-headerHeight) at which a
     * release starts a refresh.
     */
    private int headerHeight;
    /**
     * Set to 1 by canPullDown when it accepts a pull. onTouchEvent and scrollByDelta act on the
     * pull only while it is 1.
     */
    private int touchMode;
    private boolean arrowFlipped = false;
    
    /**
     * 2 means pulling but not yet far enough, 3 means past the header height (release to refresh),
     * and 4 means refreshing, during which canPullDown refuses new pulls.
     */
    private int refreshState;
    private boolean refreshPaused;
    
    // content view
    private AdapterView<?> contentView;
    private PullToRefreshListener refreshListener;
    
    // if it is camscanner architecture
    private boolean isCamScannerMode = true;
    
	public PullToRefreshView(Context context) 
	{
		super(context);
		initHeader();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initHeader();
	}
	
	private void initHeader() 
	{
		// The arrow turns -180 degrees about its centre when the pull crosses the threshold, and
		// flipDownAnimation turns it back. fillAfter keeps the end angle after each animation.
		flipUpAnimation = new RotateAnimation( 0, -180, RotateAnimation.RELATIVE_TO_SELF,  
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        flipUpAnimation.setInterpolator(new LinearInterpolator());  
        flipUpAnimation.setDuration(250);  
        flipUpAnimation.setFillAfter(true);  
  
        flipDownAnimation = new RotateAnimation( -180, 0, RotateAnimation.RELATIVE_TO_SELF,  
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        flipDownAnimation.setInterpolator(new LinearInterpolator());  
        flipDownAnimation.setDuration(200);  
        flipDownAnimation.setFillAfter(true);  
  
        inflater = LayoutInflater.from(getContext());  
        addHeaderView();  
	}
	
	private void addHeaderView()
	{
		headerView = inflater.inflate(R.layout.pull_refresh_collaborate_head, this, false);  
		
        arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);  
        statusText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);  
        updatedAtText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);  
		
		// The header is not laid out yet, so it is measured by hand here; its height is needed for
		// the negative margin below.
		measureHeader(headerView);
		
		// caches the height of the view
		headerHeight = headerView.getMeasuredHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				headerHeight);
		
		// The negative top margin places the header just above the visible area, so a scrollY of
		// -headerHeight shows it fully.
		params.topMargin = -(headerHeight);
		addView(headerView, params);
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		findContentView();
	}
	
	private void findContentView()
	{
		int childCount = getChildCount();
		// If several AdapterView children exist, the last one found is used. A layout with none
		// throws when inflation finishes.
		for(int i = 0; i<childCount; i++)
		{
			View aView = getChildAt(i);
			if(aView instanceof AdapterView<?>) {
				contentView = (AdapterView<?>)aView;
			}
		}
		
		if(contentView==null) {
			throw new IllegalArgumentException("must contain a AdapterView in this layout!");
		}  	
	}
	
    private void measureHeader(View child) {  
        ViewGroup.LayoutParams p = child.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
        }  
  
        // The width comes from a zero-size unspecified parent spec. The height is exact when the
        // params give a positive size, and otherwise unspecified so the header reports its natural
        // height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);  
        int lpHeight = p.height;  
        int childHeightSpec;  
        if (lpHeight > 0) {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);  
        } else {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
        }  
        child.measure(childWidthSpec, childHeightSpec);  
    } 
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	
		// While paused, no pull is detected and events pass through as in a plain LinearLayout.
		if (refreshPaused)
			return super.onInterceptTouchEvent(ev);
    	
		boolean intercepted = false;
        int curY = (int)ev.getRawY();
    	
    	switch (ev.getAction()) 
    	{
        case MotionEvent.ACTION_DOWN:
        	lastTouchY = curY;
        	break;
        	
        case MotionEvent.ACTION_MOVE:
            // Example: down at Y 400 and a move to 410 gives deltaY 10, which is above the 5-pixel
            // threshold in canPullDown.
            int deltaY = curY - lastTouchY;
            if(canPullDown(deltaY)) 
            {
            	if (isCamScannerMode)
            		updatedAtText.setText(DialogHelper.getLastSyncTimeText(getContext()));
            	else
            		updatedAtText.setText(CollaborateUtil.getLastCollaborateTimeText(getContext()));
            	// Returning true sends the rest of the gesture to onTouchEvent instead of the
            	// list.
            	intercepted = true;
            }
            break;
    	}
    	
    	return intercepted;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
		if (refreshPaused)
			return super.onTouchEvent(ev);

		int curY = (int)ev.getRawY();
		
        switch (ev.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaY = curY - lastTouchY;
            // A move scrolls only once a pull is active. lastTouchY is updated on every move so
            // each delta stays incremental.
            if(touchMode == 1)  
            	updateHeaderState(deltaY);  
            lastTouchY = curY;
            break;
            
        case MotionEvent.ACTION_UP :  
        case MotionEvent.ACTION_CANCEL:  
            int scrollY = getScrollY();  
  
            if (touchMode == 1) {  
            	// Example with a 120-pixel header: release at scrollY -130 starts a refresh, while
            	// release at -80 snaps the header shut.
            	if (scrollY < -headerHeight)
            		startRefresh();
            	else
            		scrollHeaderTo(0);
            }  
            
            arrowFlipped = false;  
        }
        
        return super.onTouchEvent(ev);
    }  
    
    private boolean canPullDown(int deltaY) {
    	boolean result = false;
    	
    	if (refreshState == 4)
    		return false;
    
    	if (contentView == null)
    		return false;
    	
    	// Only downward movement over 5 pixels counts. A pull is accepted when the first item is
    	// at position 0 and its top is at 0 or within 15 pixels of the list's top padding, or when
    	// the adapter is empty.
    	if(deltaY>5) 
    	{
    		if (contentView.getCount() > 0) {
    			View aView = contentView.getChildAt(0);

    			if (aView != null) {
    				if (contentView.getFirstVisiblePosition() == 0  
    						&& aView.getTop() == 0 ) {  
    					touchMode = 1;  
    					result = true;  
    				} else {  
    					int pTop = aView.getTop();  
    					int listTop = contentView.getPaddingTop();  
    					if (contentView.getFirstVisiblePosition() == 0  
    							&& Math.abs(pTop - listTop) <= 15) {  
    						touchMode = 1;  
    						result = true;  
    					}  
    				}  
    			}
    		} else {  
    			touchMode = 1;  
    			result = true;  
    		}  
    	}
        
        return result ;
    }
    
    private void updateHeaderState(int deltaY) 
    {
        // newHeight is the scrollY after the move; it is negative while the header is showing.
        int newHeight = scrollByDelta(deltaY);  
        // The refreshState != 3 check makes the flip-up animation run once per crossing instead of
        // on every move.
        if (newHeight <= -headerHeight && refreshState != 3) {  
        	statusText.setText(R.string.a_label_collaborate_release_to_refresh);
        	updatedAtText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();  
            arrowImage.startAnimation(flipUpAnimation);  
            refreshState = 3;  
            arrowFlipped = true;  
        } 
        else if (newHeight <= 0 && newHeight > -headerHeight)
        {
        	// The arrow flips back only if it was flipped up, so small moves under the threshold
        	// do not restart the animation.
        	if (arrowFlipped) {  
        		arrowFlipped = false;  
        		arrowImage.clearAnimation();  
        		arrowImage.startAnimation(flipDownAnimation);  
        	}  
        	
        	statusText.setText(R.string.a_label_collaborate_pull_can_refresh);
        	refreshState = 2;  
        }
    }
    
    private int scrollByDelta(int delta) {  
        // The layout scrolls 0.6 of the finger distance: scrollY 0 and deltaY 50 gives -30. During
        // a pull, an upward move that would push scrollY above zero returns 0 and leaves the
        // scroll where it was.
        int destHeight = (int) (getScrollY() - delta * 0.6f);  
  
        if (delta >= 0 || touchMode != 1 || destHeight <= 0) {  
            scrollTo(0, destHeight);  
        } else {  
            destHeight = 0;  
        }  
        return destHeight;  
    }  

    private void startRefresh() 
    {  
        // State 4 stops canPullDown from accepting new pulls until onRefreshComplete sets it back
        // to 2.
        refreshState = 4;  
        scrollHeaderTo(-headerHeight);
        
        arrowImage.setVisibility(View.GONE);  
        arrowImage.clearAnimation();
        // The arrow drawable is removed here and restored by onRefreshComplete.
        arrowImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);  
        
        statusText.setText(R.string.a_label_collaborating);  
        
        // The listener is optional. Without one, the header stays in the refreshing state until
        // onRefreshComplete is called.
        if (refreshListener != null)
        	refreshListener.onPullRefresh(this);
    } 
    
    private void scrollHeaderTo(int destHeight) {  
        scrollTo(0, destHeight);  
    } 
    
    /**
     * The owner calls this when the refresh work ends. It closes the header and undoes each header
     * change that startRefresh made.
     */
    public void onRefreshComplete() {  
        scrollHeaderTo(0);
        
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.ic_sync_arrow_down);
        statusText.setText(R.string.a_label_collaborate_pull_can_refresh);
        progressBar.setVisibility(View.GONE);
        refreshState = 2;
    }  
    
    public void pauseRefresh()
    {
    	// Both touch handlers defer to LinearLayout until resumeRefresh; the header's current
    	// position and state are left as they are.
    	refreshPaused = true;
    }
    
    public void resumeRefresh()
    {
    	refreshPaused = false;
    }
    
	public void setOnRefreshListener(PullToRefreshListener refreshListener) 
	{
		this.refreshListener = refreshListener;
	}
}
