/*
 * Confirms a backup import. When OK is pressed, it releases this dialog and the restore dialog
 * that SettingUtil keeps in a static field, then clears that field. It then starts a
 * DatabaseReplaceTask with the six values the listener was built with.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;

import com.pelrofen.camscanner.util.DialogHelper;

import java.net.URL;

class ImportBackupClickListener
  implements DialogInterface.OnClickListener
{
  private final Context context;
  /**
   * Chooses between replacing the current data and inserting into it; showImportConfirmDialog
   * picks its message from the same flag.
   */
  private final boolean replaceMode;
  private final int index;
  private final String sourcePath;
  private final String destPath;
  private final String tempPath;

  ImportBackupClickListener(Context paramContext, boolean paramBoolean, int paramInt, String paramString1, String paramString2, String paramString3)
  {
    this.context = paramContext;
    this.replaceMode = paramBoolean;
    this.index = paramInt;
    this.sourcePath = paramString1;
    this.destPath = paramString2;
    this.tempPath = paramString3;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DialogHelper.setDialogClosable(paramDialogInterface, true);
    if (SettingUtil.restoreDialog != null)
    {
      DialogHelper.setDialogClosable(SettingUtil.restoreDialog, true);
      SettingUtil.restoreDialog = null;
    }
    new DatabaseReplaceTask(this.context, this.replaceMode, this.index, this.sourcePath, this.destPath, this.tempPath).execute(new URL[0]);
  }
}
