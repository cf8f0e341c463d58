/*
 * Pull-down-to-sync for a RelativeLayout holding one or more AdapterViews, with a header that has
 * two stops. Releasing past the header height starts a sync and notifies the listener. Releasing
 * between half the action-area height and the header height parks the header at -actionHeight, so
 * only the action area shows. Scrolling follows the finger at 0.6 of its movement and only the
 * first visible AdapterView is checked. A static flag chooses sync or collaborate texts for every
 * instance. The owner calls resetHeaderView after a sync and can show or animate the action header
 * directly.
 */
package com.pelrofen.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;

public class PullToSyncView extends RelativeLayout
{
	// sync or collaborate mode
	private static boolean syncMode = true;
	private int lastTouchY;

	private ViewGroup actionLayout;
	private View headerView;
	private ImageView arrowImage;
	private TextView statusText;
	private TextView updatedAtText;
	private ProgressBar progressBar;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private Animation slideBackAnimation;
	private LayoutInflater inflater;
	private int headerHeight;
	/**
	 * 1 means a pull is in progress; 5 means the header is parked showing only the action area.
	 */
	private int pullState;
	private boolean arrowFlipped = false;
	/**
	 * Set when a pull starts from the parked state, so resetHeaderView returns to the action
	 * header instead of closing fully.
	 */
	private boolean keepHeaderOpen = false;
	/**
	 * 2 means pulling, 3 means a release will sync, and 4 means syncing, during which the
	 * interceptor takes every event.
	 */
	private int refreshState;
	private boolean refreshDisabled;
	/**
	 * Height of the action area inside the header; it is the first stop when the header is pulled
	 * partly open.
	 */
	private int actionHeight;
	// content views
	private ArrayList<AdapterView<?>> contentViews = new ArrayList<AdapterView<?>>();
	private PullToSyncListener refreshListener;
	
	public PullToSyncView(Context context)
	{
		super(context);
		initAnimations();
	}

	public PullToSyncView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAnimations();
	}

	private void initAnimations()
	{
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());

		initHeader();
	}

	private void initHeader()
	{
		headerView = inflater.inflate(R.layout.refresh_header, this, false);

		actionLayout = (ViewGroup)headerView.findViewById(R.id.layout_action_head);
		arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		statusText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		updatedAtText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

		measureHeader(headerView);

		// caches the height of the view
		headerHeight = headerView.getMeasuredHeight();
		// This reading is valid because measureHeader has just measured the whole header tree.
		actionHeight = actionLayout.getMeasuredHeight();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);

		// The negative margin hides the header above the visible area until the layout scrolls to
		// negative Y.
		params.topMargin = -(headerHeight);
		addView(headerView, params);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		findContentViews();
	}

	private void findContentViews()
	{
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View aView = getChildAt(i);
			if (aView instanceof AdapterView<?>)
			{
				// Every AdapterView child is kept; findVisibleContent picks the one that decides
				// whether a pull may start.
				contentViews.add((AdapterView<?>) aView);
			}
		}

		if (contentViews.size() == 0)
		{
			throw new IllegalArgumentException("must contain a AdapterView in this layout!");
		}
	}

	private void measureHeader(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The width comes from a zero-size unspecified parent spec. The height is exact only for a
		// positive size and otherwise unspecified, so the header reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Set to true on each ACTION_DOWN the interceptor handles; other changes come only through
	 * setTouchEnabled.
	 */
	private boolean touchEnabled = false;
	
	public boolean isTouchEnabled()
	{
		return touchEnabled;
	}
	public void setTouchEnabled(boolean value)
	{
		touchEnabled = value;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While a sync runs, the layout intercepts every event, so the gesture goes to
		// onTouchEvent and not to the lists.
		if (refreshState == 4)
			return true;
		
		// Checked after the sync test, so disabling refresh does not release events during a
		// running sync.
		if (refreshDisabled)
			return super.onInterceptTouchEvent(ev);

		// intercept touches that the action layout handles
		if (actionLayout.onTouchEvent(ev))
			return true;
		
		boolean intercepted = false;

		int curY = (int) ev.getRawY();

		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastTouchY = curY;
			touchEnabled = true;
			break;

		case MotionEvent.ACTION_MOVE:
			int deltaY = curY - lastTouchY;

			// A 10-pixel threshold in either direction applies before canPullDown is asked.
			if (Math.abs(deltaY) > 10.0f)
			{
				if (canPullDown(deltaY))
				{
					if (syncMode)
						updatedAtText.setText(DialogHelper.getLastSyncTimeText(getContext()));
					else
						updatedAtText.setText(CollaborateUtil.getLastCollaborateTimeText(getContext()));
					
					// The companion view is hidden once a pull begins; this class does not show it
					// again.
					if (companionView != null && companionView.getVisibility() == View.VISIBLE)
					{
						companionView.setVisibility(View.GONE);
					}
					intercepted = true;
				}
			}
			break;
		}

		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (refreshDisabled)
			return super.onTouchEvent(ev);

		int curY = (int) ev.getRawY();

		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = curY - lastTouchY;
			// A move scrolls only while a pull is active. lastTouchY is updated on every move so
			// each delta is incremental.
			if (pullState == 1)
				updateHeaderState(deltaY);
			
			lastTouchY = curY;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int scrollY = getScrollY();

			if (pullState == 1)
			{
				// Example with a 160-pixel header and an 80-pixel action area: release at scrollY
				// -170 syncs, at -100 it parks at -80, and at -30 it closes.
				if (scrollY < -headerHeight)
				{
					startRefresh();
				}
				else if (scrollY < -actionHeight*1/2.0f && scrollY >= -headerHeight)
				{
					pullState = 5;
					scrollHeaderTo(-actionHeight);
					keepHeaderOpen = false;
				}
				else
				{
					scrollHeaderTo(0);
					keepHeaderOpen = false;
				}
			}

			arrowFlipped = false;
		}

		return super.onTouchEvent(ev);
	}

	// pullState 1: pulling the header, pullState 5: action header shown
	private boolean canPullDown(int deltaY)
	{
		boolean result = false;

		if (refreshState == 4)
			return false;

		// From the parked state, any move past the threshold resumes the pull at once and sets
		// keepHeaderOpen, so a later resetHeaderView returns to the parked position.
		if (pullState == 5)
		{
			deltaY -= actionHeight;
			pullState = 1;
			keepHeaderOpen = true;
			result = true;
		}
		else
		{
			// Only the first visible list is checked; if none is visible, no pull starts.
			AdapterView<?> aContentView = findVisibleContent();
			if (aContentView == null)
				return false;

			// Only downward moves count. A pull is accepted when the first item is at position 0
			// and its top is at 0 or within 15 pixels of the top padding, or when the adapter is
			// empty.
			if (deltaY > 10.0f)
			{
				if (aContentView.getCount() > 0)
				{
					View aView = aContentView.getChildAt(0);

					if (aView != null)
					{
						if (aContentView.getFirstVisiblePosition() == 0 && aView.getTop() == 0)
						{
							pullState = 1;
							result = true;
						}
						else
						{
							int pTop = aView.getTop();
							int listTop = aContentView.getPaddingTop();
							if (aContentView.getFirstVisiblePosition() == 0
									&& Math.abs(pTop - listTop) <= 15)
							{
								pullState = 1;
								result = true;
							}
						}
					}
				}
				else
				{
					pullState = 1;
					result = true;
				}
			}
		}

		return result;
	}
	
	private AdapterView<?> findVisibleContent()
	{
		// Returns the first VISIBLE list in child order, or null when every list is hidden.
		for (AdapterView<?> aContentView : contentViews)
		{
			if (aContentView.getVisibility() == View.VISIBLE)
				return aContentView;
		}
		
		return null;
	}

	private void updateHeaderState(int deltaY)
	{
		int newHeight = scrollByDelta(deltaY);

		// The refreshState != 3 check makes the flip-up animation and the release text apply once
		// per crossing, not on every move.
		if (newHeight <= -headerHeight && refreshState != 3)
		{
			if (syncMode)
				statusText.setText(R.string.a_msg_pull_to_refresh_release);
			else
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
			if (arrowFlipped)
			{
				arrowFlipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
			}
			
			if (syncMode)
				statusText.setText(R.string.pull_to_refresh_pull_label);
			else
				statusText.setText(R.string.a_label_collaborate_pull_can_refresh);
			
			refreshState = 2;
		}
	}

	private int scrollByDelta(int delta)
	{
		// Example: scrollY -20 and deltaY 50 gives -50. During a pull, an upward move that would
		// go above zero returns 0 without scrolling.
		int destHeight = (int) (getScrollY() - delta * 0.6f);

		if (delta >= 0 || pullState != 1 || destHeight <= 0)
		{
			Logger.debug("PullToSyncView", "checkAndScroll: " + pullState + ", " + delta + ", " + destHeight);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			boolean noShowLogin = prefs.getBoolean("noshowloginonsync", false);
			boolean isLoggedIn = SyncUtil.isAccountLoggedIn(getContext());
			
			// If the account is not logged in and the noshowloginonsync preference is true, a
			// downward pull cannot go past the action area. Example with actionHeight 80: scrollY
			// -70 and deltaY 20 gives -82, so the move is ignored and 0 is returned, which keeps
			// the header text in the pull state.
			if (isLoggedIn || !noShowLogin || pullState != 1 || delta <= 0 || destHeight >= -actionHeight)
			{
				scrollTo(0, destHeight);
			} else
				destHeight = 0;
		}
		else
		{
			destHeight = 0;
		}

		return destHeight;
	}

	private void startRefresh()
	{
		// State 4 makes the interceptor claim every touch until resetHeaderView, resetHeader,
		// showActionHeader or animateActionHeader sets it back to 2.
		refreshState = 4;
		scrollHeaderTo(-headerHeight);

		arrowImage.setVisibility(View.GONE);
		arrowImage.clearAnimation();
		arrowImage.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);

		if (syncMode)
			statusText.setText(R.string.a_label_syncing);
		else
			statusText.setText(R.string.a_label_collaborating);

		// The listener is optional. Without one, the header stays in the syncing state until a
		// reset method is called.
		if (refreshListener != null)
			refreshListener.onPullSync(this);
	}

	private void scrollHeaderTo(int destHeight)
	{
		scrollTo(0, destHeight);
	}

	// reset header to 0
	public void resetHeader()
	{
		// Closes the header but leaves its text, arrow and progress bar as they are;
		// resetHeaderView restores those too.
		scrollHeaderTo(0);
		refreshState = 2;
		pullState = 1;
	}
	
	public void showActionHeader()
	{
		// Parks the header at the action area. pullState 5 makes the next move past the threshold
		// resume a pull from this position.
		scrollHeaderTo(-actionHeight);
		refreshState = 2;
		pullState = 5;
	}

	// animate action bar to -actionHeight
	public void animateActionHeader()
	{
		if (slideBackAnimation == null)
		{
			// Created on first use and reused later. It moves the layout from actionHeight above
			// its place down to its place in 100 ms.
			slideBackAnimation = new TranslateAnimation(0.0f, 0.0f, -actionHeight, 0.0f);
			slideBackAnimation.setDuration(100);
			slideBackAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Drops the finished animation so the layout's final position is set only by
					// its scroll.
					clearAnimation();
				}
			});
		}
		
		// The scroll jumps first, then the animation slides the layout down from actionHeight
		// higher, so the action area appears to slide into view.
		scrollHeaderTo(-actionHeight);
		refreshState = 2;
		pullState = 5;
		startAnimation(slideBackAnimation);
	}

	/**
	 * Optional view that onInterceptTouchEvent hides when a pull begins.
	 */
	View companionView;
	
	public void setCompanionView(View aCompanionView)
	{
		companionView = aCompanionView;
	}
	
	/**
	 * Called when a sync ends. It restores the arrow, text and progress bar that startRefresh
	 * changed, then goes back to the parked action header if the pull began there and otherwise
	 * closes.
	 */
	public void resetHeaderView()
	{
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.setImageResource(R.drawable.ic_sync_arrow_down);
		if (syncMode)
			statusText.setText(R.string.pull_to_refresh_pull_label);
		else
			statusText.setText(R.string.a_label_collaborate_pull_can_refresh);
		
		progressBar.setVisibility(View.GONE);
		
		if (keepHeaderOpen) {
			scrollHeaderTo(-actionHeight);
			pullState = 5;
		}
		else
			scrollHeaderTo(0);
		
		refreshState = 2;
	}

	public ViewGroup getActionLayout()
	{
		return actionLayout;
	}

	public void setSyncMode(boolean value)
	{
		// syncMode is static, so this switches the texts for every instance of the view.
		syncMode = value;
	}
	
	public void setRefreshDisabled(boolean disabled)
	{
		// When disabled, both touch handlers defer to RelativeLayout, except that the interceptor
		// still takes events while a sync is running.
		refreshDisabled = disabled;
	}
	
	public void setOnRefreshListener(PullToSyncListener refreshListener)
	{
		this.refreshListener = refreshListener;
	}
}
