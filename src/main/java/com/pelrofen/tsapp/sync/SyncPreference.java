/*
 * A settings row that shows storage usage for sync. It holds a usage percentage and starts an
 * update when it is built and again on each click. Its title turns red once the value reaches 100.
 * With a logged-in account the update runs on a PreferenceUpdater thread; otherwise progress is
 * reset to 0 and the handler gets the message directly.
 */
package com.pelrofen.tsapp.sync;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrofen.settings.Logger;

public class SyncPreference extends Preference
{

	float progress = 0;

	public SyncPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Progress is seeded from local storage info before any update arrives. This first update
		// uses message 133; a click uses 137.
		progress = SyncUtil.getStorageUsagePercent(SyncUtil.getStorageInfoLocal(context));
		startSync(133);
	}

	protected void startSync(int msg)
	{
		if (SyncUtil.isAccountLoggedIn(getContext()))
		{
			new Thread(new PreferenceUpdater(this, msg), "SyncPreference").start();
		}
		else
		{
			progress = 0;
			handler.sendEmptyMessage(msg);
		}
	}

	private View rootView;

	private TextView summaryView;

	private int defaultColor = Color.BLACK;

	private TextView titleView;

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		Logger.debug("SyncPreference", "onCreateView");
		if (rootView == null)
		{
			rootView = super.onCreateView(parent);
		}
		summaryView = (TextView) rootView.findViewById(android.R.id.summary);
		titleView = (TextView) rootView.findViewById(android.R.id.title);
		// A red title colour is never saved as the default, so the normal colour is still
		// remembered after the title has been turned red.
		if (titleView.getTextColors().getDefaultColor() != Color.RED)
			defaultColor = titleView.getTextColors().getDefaultColor();
		return rootView;
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		int color = defaultColor;
		if (progress >= 100)
		{
			color = Color.RED;
		}
		if (titleView != null)
			titleView.setTextColor(color);
		Logger.debug("SyncPreference", "onBindView");
	}

	@Override
	public void setSummary(CharSequence summary)
	{
		// The summary always goes through Preference. Once the view exists it is also written
		// straight to the cached summary view.
		if (summaryView == null)
		{
			super.setSummary(summary);
		}
		else
		{
			super.setSummary(summary);
			summaryView.setText(summary);
		}
	}

	// Widened to this package, for PreferenceHandlerCallback.
	@Override
	protected void notifyChanged()
	{
		super.notifyChanged();
	}

	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor calls startSync. It is bound to the constructing thread's Looper.
	 */
	Handler handler = new Handler(new PreferenceHandlerCallback(this));

	@Override
	protected void onClick()
	{
		super.onClick();
		startSync(137);
	}
}
