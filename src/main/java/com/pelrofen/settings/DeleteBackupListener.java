/*
 * When the delete dialog is confirmed, deletes the chosen backup folder, then lists the backup
 * folder again. It either refreshes the restore list or closes the restore dialog when nothing is
 * left. It shares the restore dialog and the selected index, which are static fields of
 * SettingUtil.
 */
package com.pelrofen.settings;

import android.content.DialogInterface;
import android.widget.ListView;

import java.io.File;

class DeleteBackupListener implements DialogInterface.OnClickListener {
	private final String basePath;
	private final String[] names;
	private final int index;
	private final BackupListAdapter backupList;
	private final ListView listView;

	DeleteBackupListener(String basePath, String[] names, int index,
			BackupListAdapter backupList, ListView listView) {
		this.basePath = basePath;
		this.names = names;
		this.index = index;
		this.backupList = backupList;
		this.listView = listView;
	}

	public void onClick(DialogInterface dialog, int which) {
		String dir = basePath + '/' + names[index];
		File file = new File(dir);
		if (!file.exists())
			return;
		else if (!Logger.deleteDirectory(dir)) {
			SettingUtil.deleteFile(dir);
		}
		String[] files = SettingUtil.listBackupFiles(basePath);
		if (files == null) {
			SettingUtil.restoreDialog.dismiss();
			SettingUtil.restoreDialog = null;
		} else {
			// Keeps the selection inside the shorter list: with three entries and index 2
			// selected, deleting one leaves two files and moves the index to 1.
			if (SettingUtil.selectedBackupIndex >= files.length)
				SettingUtil.selectedBackupIndex--;

			if (files.length <= 0) {
				SettingUtil.restoreDialog.dismiss();
				SettingUtil.restoreDialog = null;
				SettingUtil.selectedBackupIndex = 0;
			} else {
				backupList.setFiles(files);
				listView.invalidateViews();
			}
		}
	}
}
