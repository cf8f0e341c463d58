/*
 * Handles the replace button of the replace-or-insert dialog. It does the same as the insert
 * button, except that SettingUtil is asked to confirm the import with the replace flag true. The
 * data folder, backup folder, documents.zip path and defaultBackupIndex are passed on.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

class ReplaceRestoreListener implements DialogInterface.OnClickListener {
	private final RestoreClickListener owner;
	private final Context context;
	private final String dataPath, dirPath, zipPath;

	ReplaceRestoreListener(RestoreClickListener owner, final Context context,
			String dataPath, String dirPath, String zipPath) {
		this.owner = owner;
		this.context = context;
		this.dataPath = dataPath;
		this.dirPath = dirPath;
		this.zipPath = zipPath;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Makes this button's dialog closable again before the confirmation appears.
		DialogHelper.setDialogClosable(dialog, true);
		// confirm is insert backup or recovery database
		SettingUtil.showImportConfirmDialog(context, true,
				SettingUtil.defaultBackupIndex, dataPath, dirPath, zipPath);
	}
}
