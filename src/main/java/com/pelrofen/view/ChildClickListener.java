/*
 * Handles taps on child rows of the share list by mapping the row to an app in the mail or other
 * list, pointing the dialog's shared send intent at it, launching it, closing the dialog and
 * saving it as the last share target.
 */
package com.pelrofen.view;

import android.content.ActivityNotFoundException;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelrofen.settings.Logger;

class ChildClickListener implements ExpandableListView.OnChildClickListener
{
	final ImageShareDialog owner;

	ChildClickListener(ImageShareDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id)
	{
		boolean isHandled = false;
		ResolveInfo ri = null;
		if (groupPosition == owner.mailGroupIndex)
			ri = owner.adapter.getResolveList().get(childPosition);
		else if (groupPosition == owner.otherGroupIndex)
			ri = owner.adapter.getOtherList().get(childPosition);
		if (ri != null)
		{
			isHandled = true;
			// This sets a component on the one intent shared with the adapter, so each later
			// launch replaces the target.
			owner.shareIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
			try
			{
				owner.activity.startActivity(owner.shareIntent);
			} catch (ActivityNotFoundException e)
			{
				Logger.log("ImageShareDlg", e);
			}
			owner.dialog.dismiss();
			owner.saveLastShareTarget(ri);
		}

		// The result is false for rows outside the mail and other groups, where ri stays null.
		return isHandled;
	}
}
