/*
 * Handles taps on top-level share-list rows by comparing the position with the group indexes that
 * ShareListAdapter stored on the dialog: fax/print, gallery, social share, last share target, or a
 * mail group without children. Returning true marks the click consumed and closes the dialog;
 * returning false lets ExpandableListView expand or collapse the group, which is how the mail and
 * other groups reveal their app rows.
 */
package com.pelrofen.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelrofen.camscanner.ImageShareActivity;
import com.pelrofen.camscanner.UploadFaxPrintActivity;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;

class GroupClickListener implements ExpandableListView.OnGroupClickListener
{
	final ImageShareDialog owner;

	GroupClickListener(ImageShareDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		boolean isHandled = false;
		// This is read before any branch, so every click needs the shared intent to hold a Uri
		// under EXTRA_STREAM, as the dialog constructor puts there.
		final String imgPath = ((Uri) owner.adapter.getShareIntent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
		if (groupPosition == owner.faxItemIndex)
		{
			isHandled = true;
			Intent it = new Intent(Intent.ACTION_SEND, null, owner.activity, UploadFaxPrintActivity.class);
			it.putExtra("SEND_TYPE", UploadFaxPrintActivity.TYPE_SEND);
			it.putExtra("doc_id", owner.docId);
			it.putExtra("send_page_pos", owner.pagePosition);
			try
			{
				owner.activity.startActivity(it);
			} catch (ActivityNotFoundException e)
			{
				Logger.log("ImageShareDlg", e);
			}
			// The same code number goes to ActionLogger and to the tracker event value.
			ActionLogger.log(14000);
			TrackerUtil.sendEvent2(owner.activity,
					"ImagePageViewFragment",
					"List Item Action",
					"ImagePageViewActivity ShareDlg CS upload/print/fax", 14000L);
		} else if (groupPosition == owner.galleryItemIndex)
		{
			// Gallery saving runs on its own thread; this branch closes the dialog itself yet
			// returns false.
			owner.saveToGallery(imgPath);
			owner.dialog.dismiss();
			ActionLogger.log(14001);
			TrackerUtil.sendEvent2(owner.activity,
					"ImagePageViewFragment",
					"List Item Action",
					"ImagePageViewActivity ShareDlg Save to Gallery", 14001L);
		} else if (groupPosition == owner.snsItemIndex)
		{
			isHandled = true;
			Intent it = new Intent(owner.activity, ImageShareActivity.class);
			// The image and snapshot paths go to the activity under the extra keys "piccccc" and
			// "fekfje".
			it.putExtra("piccccc", imgPath);
			it.putExtra("fekfje", owner.snapshotPath);
			owner.activity.startActivity(it);
			ActionLogger.log(14002);
			TrackerUtil.sendEvent2(owner.activity,
					"ImagePageViewFragment",
					"List Item Action",
					"ImagePageViewActivity ShareDlg Sns", 14002L);
		} else if (groupPosition == owner.lastShareIndex)
		{
			isHandled = true;
			// This reuses the shared intent with the component saved from an earlier child tap.
			owner.shareIntent.setComponent(owner.adapter.getLastComponent());
			owner.activity.startActivity(owner.shareIntent);
			ActionLogger.log(14005);
			TrackerUtil.sendEvent2(owner.activity,
					"ImagePageViewFragment",
					"List Item Action",
					"ImagePageViewActivity ShareDlg Last Share", 14005L);
		} else if (groupPosition == owner.mailGroupIndex)
		{
			// A mail group has no children when exactly one mail app was found (see
			// ShareListAdapter.getChildrenCount), so that app is launched directly; with several,
			// the click is left to expand the group.
			if (owner.adapter.getChildrenCount(groupPosition) == 0)
			{
				isHandled = true;
				final ResolveInfo ri = owner.adapter.getResolveList().get(0);
				owner.shareIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
				try
				{
					owner.activity.startActivity(owner.shareIntent);
				} catch (ActivityNotFoundException e)
				{
					Logger.log("ImageShareDlg", e);
				}
				owner.dialog.dismiss();
			}
		}

		if (isHandled)
		{
			owner.dialog.dismiss();
		}
		return isHandled;
	}
}
