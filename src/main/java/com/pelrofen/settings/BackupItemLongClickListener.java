/*
 * Handles a long press on a row of the backup list by opening the delete-backup dialog for that
 * row's entry under the backup base path.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class BackupItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final String basePath;
	private final BackupListAdapter backupList;
	private final Context context;
	private final ListView listView;

	BackupItemLongClickListener(BackupListAdapter backupList, Context context,
			ListView listView, String basePath) {
		this.backupList = backupList;
		this.context = context;
		this.listView = listView;
		this.basePath = basePath;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		String[] files = backupList.getFiles();
		// With no file list, the press is not consumed. A position past the end of the list is
		// consumed but shows no dialog.
		if (files == null)
			return false;
		else if (position < files.length) {
			SettingUtil.showDeleteBackupDialog(context, listView, backupList,
					files, basePath, position);
		}
		return true;
	}
}
