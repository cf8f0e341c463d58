/*
 * Builds and shows a share dialog for one document page image. The constructor copies the page
 * image and its snapshot into share files under Logger.rootDir and builds one ACTION_SEND
 * image/jpeg intent whose stream is the copied page. createDialog hands that same intent to
 * ShareListAdapter, which fills in the group index fields here, then attaches group and child
 * click listeners that read those fields and the shared intent. The listeners call back into
 * saveToGallery and saveLastShareTarget.
 */
package com.pelrofen.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.StringUtil;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;

public class ImageShareDialog
{
	Activity activity;
	CustomAlertDialog dialog;
	ShareListAdapter adapter;
	
	/**
	 * Group positions written by ShareListAdapter.buildGroups and compared by the click listeners;
	 * -1 marks an absent group.
	 */
	int mailGroupIndex;
	int snsItemIndex;
	int galleryItemIndex;
	int faxItemIndex;
	int otherGroupIndex;
	int lastShareIndex;
	String snapshotPath;
	long docId;
	int pagePosition;
	/**
	 * The one send intent shared with the adapter and listeners; child and last-share clicks set
	 * its component before launching.
	 */
	Intent shareIntent;
	boolean collaborate = false;
	
	// 在此类构造函数中需要对图片文件进行复制
	public ImageShareDialog(Activity activity, String srcPath, String srcSnapPath, String shareSubject,
			String docName, long docId, int pagePosition)
	{
		this.activity = activity;
		this.docId = docId;
		this.pagePosition = pagePosition;
		
		// This is read before createDialog because buildGroups chooses its group layout from this
		// flag.
		collaborate = CollaborateUtil.getDocBelongState(
				activity, docId) == 1;

		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");

		// Page numbers are 1-based in the name: if the valid name is Receipt and pagePosition is
		// 0, the files are Receipt_1.jpg and Receipt_1_snap.jpg under Logger.rootDir.
		final String filePathShare = Logger.rootDir
				+ DialogHelper.getValidFileName(docName) + "_" + (pagePosition + 1) + ".jpg";
		final String filePathSnapShare = Logger.rootDir
				+ DialogHelper.getValidFileName(docName) + "_" + (pagePosition + 1) + "_snap.jpg";
		
		FileUtil.copyFile(srcPath, filePathShare);
		FileUtil.copyFile(srcSnapPath, filePathSnapShare);
		
		// A CopyFilesTask for the same source and share paths then runs on a background thread
		// named "go2Share".
		new Thread(new CopyFilesTask(this, filePathShare, srcPath, filePathSnapShare, srcSnapPath),
				"go2Share").start();

		Uri fullUri = Uri.parse("file://" + filePathShare);
		shareIntent.putExtra(Intent.EXTRA_STREAM, fullUri);
		String subject = shareSubject;
		// An empty or null subject falls back to one built by StringUtil from the document name
		// and 1-based page number.
		if (TextUtils.isEmpty(shareSubject))
			subject = StringUtil.getShareSubject(activity, docName, pagePosition + 1,
					2);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// This is kept for the social share branch, which passes it along with the image path.
		snapshotPath = filePathSnapShare;
		
		// This runs last so the adapter sees the finished intent and the collaborate flag.
		createDialog();
	}
	
	public void show()
	{
		dialog.show();
	}

	private void createDialog()
	{
		// The adapter fills the group index fields while it is constructed, before the listeners
		// are attached.
		adapter = new ShareListAdapter(this, activity, shareIntent);
		
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(activity.getString(R.string.a_title_share_image));
		
		View shareView = LayoutInflater.from(activity).inflate(R.layout.share_list, null);
		ExpandableListView listView = (ExpandableListView) shareView.findViewById(R.id.expandableListView_share);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new GroupClickListener(this));
		listView.setOnChildClickListener(new ChildClickListener(this));

		builder.setCustomView(shareView);
		
		dialog = builder.create();
	}
	
	void saveLastShareTarget(final ResolveInfo ri)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// This stores the chosen app under keys that ShareListAdapter.loadData reads back to build
		// the last-share row; commit writes synchronously.
		prefs.edit().putString("lastshapkg",
				ri.activityInfo.packageName)
				.putString("lastshareacti", ri.activityInfo.name).commit();
	}
	
	void saveToGallery(final String imgPath)
	{
		new SaveToGalleryThread(this, imgPath).start();
	}
}
