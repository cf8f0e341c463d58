/*
 * Handles the restore button of the backup dialog. It takes the selected backup folder, checks
 * free space and which document folder the backup holds, then shows a replace-or-insert dialog.
 * Its buttons hand the paths to ReplaceRestoreListener or InsertRestoreListener. It reads
 * SettingUtil.selectedBackupIndex and writes SettingUtil.defaultBackupIndex, which those listeners
 * pass on.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;

import java.io.File;

class RestoreClickListener implements DialogInterface.OnClickListener {
	private final String basePath;
	private final BackupListAdapter backupList;
	private final Context context;

	RestoreClickListener(BackupListAdapter backupList, String basePath,
			Context context) {
		this.backupList = backupList;
		this.basePath = basePath;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Keeps the backup dialog from closing on this click, so it stays up when an early return
		// below only shows a toast.
		DialogHelper.setDialogClosable(dialog, false);

		String[] files = backupList.getFiles();
		if (files == null)
			return;

		// selectedBackupIndex must lie within files; a null or empty entry is reported as no
		// backup.
		String dir = files[SettingUtil.selectedBackupIndex];
		if (dir == null || dir.length() <= 0) {
			Toast.makeText(context, R.string.no_backup, Toast.LENGTH_LONG)
					.show();
			return;
		}

		String DB_BACKUP_PATH = basePath + '/' + dir + '/'
				+ "documents.zip";
		String DIR_PATH = basePath + '/' + dir;
		// Size of the whole backup folder, used by the space check; a size of 40,000,000 requires
		// 60,000,000 free.
		long dirFileSize = Logger.getFileSize(new File(DIR_PATH));

		Logger.log("SettingUtil", "restore file:" + DIR_PATH);
		Logger.log("SettingUtil", "restore file size:" + dirFileSize);

		// restoring needs one and a half times the backup size
		if (Logger.isSpaceNotEnough(dirFileSize + dirFileSize / 2)) {
			Logger.log("SettingUtil", "SD card is not enough for restore");
			Toast.makeText(context, R.string.db_full_import, Toast.LENGTH_LONG)
					.show();
			return;
		}

		String BACKUP_DOC = basePath + '/' + dir + '/'
				+ "documents";
		String BACKUP_HD = basePath + '/' + dir + '/' + "documentshd";
		String BACKUP_CIPHER = basePath + '/' + dir + '/'
				+ "document_cipher";
		File documentDir = new File(BACKUP_DOC);
		File documentHdDir = new File(BACKUP_HD);
		File documentCipherDir = new File(BACKUP_CIPHER);

		String datadir = null;
		// -1 means no usable folder, 0 marks documents or document_cipher, and 1 marks
		// documentshd, which is chosen only when neither of the other two is readable.
		SettingUtil.defaultBackupIndex = -1;

		if ((documentDir.exists() && documentDir.canRead()) || (documentCipherDir
				.exists() && documentCipherDir.canRead())) {
			SettingUtil.defaultBackupIndex = 0;
			// documents is chosen when it is readable, otherwise document_cipher.
			datadir = (documentDir.exists() && documentDir.canRead()) ? BACKUP_DOC : BACKUP_CIPHER;
		} else if (documentHdDir.exists() && documentHdDir.canRead()) {
			SettingUtil.defaultBackupIndex = 1;
			datadir = BACKUP_HD;
		}

		// datadir is set whenever the index is not -1, and that folder is checked once more before
		// the dialog is built.
		if (SettingUtil.defaultBackupIndex != -1) {
			File d = new File(datadir);
			if (!d.exists() || !d.canRead()) {
				Toast.makeText(context, R.string.no_backup_in_file,
						Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			Toast.makeText(context, R.string.no_backup_in_file,
					Toast.LENGTH_LONG).show();
			return;
		}

		AlertDialogBuilder alert = new AlertDialogBuilder(context);
		// set alertdialog title
		alert.setTitle(files[SettingUtil.selectedBackupIndex]);
		alert.setMessage(R.string.a_msg_replace_or_insert);

		// Both action buttons get the same data folder, backup folder and documents.zip path;
		// cancel only closes the dialog.
		final String finalDataDir = datadir;
		alert.setNegativeButton(R.string.dialog_cancel, null);

		alert.setNeutralButton(R.string.a_btn_insert,
				new InsertRestoreListener(this, context, finalDataDir,
						DIR_PATH, DB_BACKUP_PATH));
		alert.setPositiveButton(R.string.a_btn_replace,
				new ReplaceRestoreListener(this, context, finalDataDir,
						DIR_PATH, DB_BACKUP_PATH));

		alert.create();
		alert.show();
	}
}
