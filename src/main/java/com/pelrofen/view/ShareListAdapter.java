/*
 * Supplies the rows of the share dialog's expandable list and computes, on the owning dialog, the
 * position of each group. Construction first gathers apps that accept the image send intent (other
 * list), apps that answer a mailto request (mail list) and the last share target saved in
 * preferences, then prunes the other list. buildGroups appends labels and icons in display order
 * while writing the matching index fields, which the click listeners, getChildrenCount and
 * getChildView compare positions against. Only the mail and other groups have children.
 */
package com.pelrofen.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;
import java.util.List;

class ShareListAdapter extends BaseExpandableListAdapter
{
	final ImageShareDialog owner;
	private Context context;
	/**
	 * These are parallel lists indexed by group position; each group adds one label and one icon
	 * so getGroupView can read both at the same index.
	 */
	private ArrayList<String> groupLabels;
	private ArrayList<Drawable> groupIcons;
	private PackageManager packageManager;

	/**
	 * The dialog's send intent, shared by reference with the dialog and its click listeners.
	 */
	private Intent shareIntent;
	/**
	 * Set only when both saved preference strings are non-empty; otherwise null and no last-share
	 * row is built.
	 */
	private ComponentName lastShareComponent;
	private SharedPreferences prefs;

	/**
	 * Mail apps found by queryMailList.
	 */
	private List<ResolveInfo> resolveList;
	/**
	 * Apps accepting shareIntent, pruned by removeCamScannerPrint and removeDuplicateApps.
	 */
	private List<ResolveInfo> otherList;

	public ShareListAdapter(ImageShareDialog owner, Context pContext, Intent shareIntent)
	{
		this.owner = owner;
		context = pContext;
		packageManager = context.getPackageManager();
		this.shareIntent = shareIntent;

		groupLabels = new ArrayList<String>();
		groupIcons = new ArrayList<Drawable>();

		// loadData must run before buildGroups, which labels and counts groups from the lists it
		// fills.
		loadData();
		buildGroups();
	}

	private void loadData()
	{
		// This fills otherList first so the later duplicate pass finds it already loaded.
		removeCamScannerPrint();
		queryMailList();

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// These keys are written by ImageShareDialog.saveLastShareTarget.
		String pkg = prefs.getString("lastshapkg", null);
		String clazz = prefs.getString("lastshareacti", null);
		if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(clazz))
			lastShareComponent = new ComponentName(pkg, clazz);

		// needs the last share target to keep it out of the other list
		removeDuplicateApps();
	}

	private void buildGroups()
	{
		final Resources resources = context.getResources();
		// Collaborate layout: mail (if any apps), social share, upload/fax. E.g. with mail apps
		// the positions are mail 0, sns 1, fax 2; with none, mail is -1, sns 0, fax 1.
		if (owner.collaborate)
		{
			// It starts at 0 and drops to -1 when no mail app exists, so snsItemIndex =
			// mailGroupIndex + 1 becomes 0 or 1 accordingly.
			owner.mailGroupIndex = 0;
			if (resolveList != null && resolveList.size() > 0)
			{
				// A single mail app is labelled with its own name; several share a generic email
				// label.
				if (resolveList.size() == 1)
				{
					final ResolveInfo ri = resolveList.get(0);
					// The application label is preferred; if the package cannot be found, the
					// activity's own label is used instead.
					try
					{
						final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
								ri.activityInfo.packageName, 0);
						Logger.log("ShareAdapter", "ai label = "
								+ ai.loadLabel(packageManager) + ", ri label = "
								+ ri.loadLabel(packageManager) + ", manager label = "
								+ packageManager.getApplicationLabel(ai));
						groupLabels.add(ai.loadLabel(packageManager).toString());
					} catch (final PackageManager.NameNotFoundException e)
					{
						Logger.warn("ShareAdapter", "NameNotFoundException: "
								+ e);
						groupLabels.add(ri.loadLabel(packageManager).toString());
					}
				} else
					groupLabels.add(resources.getString(R.string.a_msg_email));
				groupIcons.add(resources.getDrawable(R.drawable.btn_ic_share_item_mail));
			} else
				owner.mailGroupIndex = -1;

			owner.snsItemIndex = owner.mailGroupIndex + 1;
			groupLabels.add(resources.getString(R.string.a_msg_share_sns));
			groupIcons.add(resources.getDrawable(R.drawable.btn_ic_share_item_sns));
			owner.faxItemIndex = owner.snsItemIndex + 1;
			groupLabels.add(resources
					.getString(R.string.a_menu_title_share_collaborate_page_uploadfax));
			groupIcons.add(resources.getDrawable(R.drawable.btn_ic_share_item_print));

			// -1 never equals a clicked position, so these groups' branches in the listeners
			// cannot fire.
			owner.otherGroupIndex = owner.lastShareIndex = owner.galleryItemIndex = -1;
		} else
		{
			owner.mailGroupIndex = 0;
			if (resolveList != null && resolveList.size() > 0)
			{
				if (resolveList.size() == 1)
				{
					final ResolveInfo ri = resolveList.get(0);
					// This uses the same label choice as the collaborate branch.
					try
					{
						final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
								ri.activityInfo.packageName, 0);
						Logger.log("ShareAdapter", "ai label = "
								+ ai.loadLabel(packageManager) + ", ri label = "
								+ ri.loadLabel(packageManager) + ", manager label = "
								+ packageManager.getApplicationLabel(ai));
						groupLabels.add(ai.loadLabel(packageManager).toString());
					} catch (final PackageManager.NameNotFoundException e)
					{
						Logger.warn("ShareAdapter", "NameNotFoundException: "
								+ e);
						groupLabels.add(ri.loadLabel(packageManager).toString());
					}
				} else
					groupLabels.add(resources.getString(R.string.a_msg_email));
				groupIcons.add(resources.getDrawable(R.drawable.btn_ic_share_item_mail));
			} else
				owner.mailGroupIndex = -1;

			owner.snsItemIndex = owner.mailGroupIndex + 1;
			groupLabels.add(resources.getString(R.string.a_msg_share_sns));
			groupIcons.add(resources.getDrawable(R.drawable.btn_ic_share_item_sns));
			owner.galleryItemIndex = owner.snsItemIndex + 1;
			groupLabels.add(resources.getString(R.string.a_msg_share_save_to_gallery));
			groupIcons.add(resources.getDrawable(R.drawable.btn_ic_share_item_gallery));
			owner.faxItemIndex = owner.galleryItemIndex + 1;
			groupLabels.add(resources.getString(R.string.a_menu_title_send));
			groupIcons.add(resources.getDrawable(R.drawable.btn_ic_share_item_print));
			owner.otherGroupIndex = owner.faxItemIndex + 1;
			groupLabels.add(resources.getString(R.string.setting_others));
			groupIcons.add(resources.getDrawable(R.drawable.btn_ic_share_item_other));
			// It is assigned even when no row follows; then it equals getGroupCount and no clicked
			// position reaches it.
			owner.lastShareIndex = owner.otherGroupIndex + 1;
			if (lastShareComponent != null)
			{
				try
				{
					// The saved component is looked up again so a removed app yields no row; label
					// and icon are added together to keep the lists aligned.
					ActivityInfo ai = packageManager.getActivityInfo(lastShareComponent, 0);
					if (ai != null)
					{
						groupLabels.add(ai.loadLabel(packageManager).toString());
						groupIcons.add(ai.loadIcon(packageManager));
					}
				} catch (PackageManager.NameNotFoundException e)
				{
					Logger.log("ShareAdapter", "can't find last share item");
				}
			}
		}
	}

	public Intent getShareIntent()
	{
		return shareIntent;
	}

	public ComponentName getLastComponent()
	{
		return lastShareComponent;
	}

	public List<ResolveInfo> getResolveList()
	{
		return resolveList;
	}

	public List<ResolveInfo> getOtherList()
	{
		return otherList;
	}

	private void queryMailList()
	{
		// An ACTION_SENDTO mailto: intent matches mail handlers; the subject and text extras hold
		// fixed literals and the intent is used only for this query.
		Intent it = new Intent(Intent.ACTION_SENDTO);
		it.setData(Uri.parse("mailto:"));
		it.putExtra(Intent.EXTRA_SUBJECT, "123");
		it.putExtra(Intent.EXTRA_TEXT, "456");

		// MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, as
		// startActivity requires for implicit intents.
		final List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(it,
				PackageManager.MATCH_DEFAULT_ONLY);
		resolveList = ris;
	}

	/**
	 * Loads otherList once from the share intent, then drops each exported activity whose package
	 * name contains "camscanner". Returns the print icon when at least one entry was removed,
	 * otherwise null.
	 */
	private Drawable removeCamScannerPrint()
	{
		Drawable dr = null;
		if (otherList == null)
			otherList = context.getPackageManager().queryIntentActivities(shareIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
		if (otherList != null)
		{
			ResolveInfo ri;
			for (int i = 0; i < otherList.size(); ++i)
			{
				ri = otherList.get(i);
				if (ri.activityInfo.exported
						&& ri.activityInfo.packageName.contains("camscanner"))
				{
					otherList.remove(ri);
					dr = context.getResources().getDrawable(R.drawable.btn_ic_share_item_print);
					// Stepping i back after a removal keeps the element that slid into slot i from
					// being skipped.
					--i;
				}
			}
		}

		return dr;
	}

	/**
	 * Prunes otherList: an entry whose activity class name equals the saved last share target is
	 * dropped; any other entry is dropped when an unmatched mail app shares its package. Each mail
	 * entry cancels at most one other entry, e.g. mail {A} and other {A/x, A/y, B} leaves {A/y,
	 * B}.
	 */
	private void removeDuplicateApps()
	{
		if (otherList == null)
			removeCamScannerPrint();

		// A working copy, so matching consumes entries without changing resolveList itself.
		List<ResolveInfo> riTmp = new ArrayList<ResolveInfo>();
		riTmp.addAll(resolveList);
		if (otherList != null)
		{
			ResolveInfo ri;
			for (int i = 0; i < otherList.size(); ++i)
			{
				ri = otherList.get(i);
				// Only the class name is compared here, not the package.
				if (lastShareComponent != null
						&& ri.activityInfo.name.equals(lastShareComponent.getClassName()))
				{
					otherList.remove(ri);
					--i;
				} else
				{
					for (int in = 0; in < riTmp.size(); ++in)
					{
						ResolveInfo riTmpInner = riTmp.get(in);
						if (ri.activityInfo.packageName.equals(riTmpInner.activityInfo.packageName))
						{
							Logger.log("ShareAdapter", "remove same ri: "
									+ ri.activityInfo.packageName);
							otherList.remove(ri);
							--i;
							riTmp.remove(in);
							--in;
							break;
						}
					}
				}
			}
		}

		Logger.log("ShareAdapter", "other list size = " + otherList.size());
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent)
	{
		// A recycled row view is reused when the list supplies one.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.share_item, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.share_image);
		TextView title = (TextView) convertView.findViewById(R.id.share_text);
		title.setText(groupLabels.get(groupPosition));
		icon.setImageDrawable(groupIcons.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent)
	{
		ResolveInfo ri = null;
		// Child rows exist only under these two groups, since getChildrenCount returns 0 for every
		// other position.
		if (groupPosition == owner.mailGroupIndex)
			ri = resolveList.get(childPosition);
		else if (groupPosition == owner.otherGroupIndex)
			ri = otherList.get(childPosition);
		if (ri != null)
		{
			if (convertView == null)
				convertView = View.inflate(context, R.layout.share_item_secondary, null);
			ImageView icon = (ImageView) convertView.findViewById(R.id.share_image);
			TextView title = (TextView) convertView.findViewById(R.id.share_text);
			// Labels and icons are loaded from the package manager on every bind.
			title.setText(" " + ri.loadLabel(packageManager));
			icon.setImageDrawable(ri.loadIcon(packageManager));
		}

		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// The mail group expands only with two or more apps; a single app is launched by the group
		// click instead. E.g. 1 mail app gives 0 children, 3 give 3.
		if (groupPosition == owner.mailGroupIndex && resolveList != null && resolveList.size() > 1)
		{
			return resolveList.size();
		}
		else if (groupPosition == owner.otherGroupIndex && otherList != null)
		{
			return otherList.size();
		} else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return null;
	}

	@Override
	public int getGroupCount()
	{
		return groupLabels.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		// All ids are 0, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Child rows must be selectable for ChildClickListener to receive their clicks.
		return true;
	}
}
