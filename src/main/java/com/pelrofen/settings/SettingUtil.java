/*
 * Static helpers behind the settings screens. They build the password, feedback, backup, restore,
 * import, delete-backup and PDF-update dialogs, fill the premium, sync, license-icon and
 * cache-size preferences, and decrypt a backed-up database. Most helpers inflate a layout, attach
 * a listener from this package and show an AlertDialogBuilder dialog, leaving the real work to
 * that listener or to a task such as BackupTask. The restore flow shares state through static
 * fields: showRestoreDialog resets selectedBackupIndex and keeps its dialog in restoreDialog, row
 * taps update the index, and ImportBackupClickListener later releases the dialog and clears the
 * field.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.pdfengine.UpdatePdfTask;
import com.pelrofen.preference.AboutDialogPreference;
import com.pelrofen.preference.TimeFontColorPreference;
import com.pelrofen.tsapp.sync.CacheCleaner;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SettingUtil
{
  /**
   * Resolved once, when the class loads, and every storage path below is built from it.
   */
  private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
  /**
   * Folder that showRestoreDialog lists; each file in it is offered as one backup, newest first.
   */
  static final String backupDir = externalStorageDir + "/Pelrofen/CamScanner/databases_backup";
  static final String appDir = externalStorageDir + "/CamScanner/";
  static final String rootDir = externalStorageDir + "/";
  /**
   * Public and not final; decodeCamScannerDb writes its output into the parent folder of whatever
   * path this holds.
   */
  public static String documentsDbPath = "/data/data/com.pelrofen.camscanner/databases/documents.db";
  public static String prefsFilePath = "/data/data/com.pelrofen.camscanner/shared_prefs/com.pelrofen.camscanner_preferences.xml";
  // DES key of the database backup, also used as IV
  static final byte[] desKey = { 0, 0, 0, 0, 0, 0, 0, 0 };
  /**
   * Row chosen in the restore list; showRestoreDialog sets it to 0 on each opening and
   * BackupItemClickListener overwrites it on every tap.
   */
  public static int selectedBackupIndex = 0;
  public static int defaultBackupIndex = -1;
  /**
   * Set by showRestoreDialog and set back to null by ImportBackupClickListener once an import is
   * confirmed.
   */
  public static Dialog restoreDialog;

  public static void showSetPasswordDialog(Context paramContext, PreferenceScreen paramPreferenceScreen)
  {
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so the cast to
    // LayoutInflater holds.
    View localView = ((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(R.layout.dialog_document_protection_on, null);
    SoftKeyboardUtils.showKeyboardWhenReady(paramContext, (EditText)localView.findViewById(R.id.txt_create_pd));
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(R.string.a_set_title_create_password);
    localAlertDialogBuilder.setCustomView(localView);
    // PasswordSetListener validates and stores the pair, and ClearCreatePasswordListener handles
    // cancel; both get the same inflated view.
    localAlertDialogBuilder.setPositiveButton(paramContext.getString(R.string.ok), new PasswordSetListener(localView, paramContext, paramPreferenceScreen));
    localAlertDialogBuilder.setNegativeButton(paramContext.getString(R.string.cancel), new ClearCreatePasswordListener(localView));
    CustomAlertDialog localCustomAlertDialog = localAlertDialogBuilder.create();
    Window localWindow = localCustomAlertDialog.getWindow();
    // 16 is SOFT_INPUT_ADJUST_RESIZE, so the dialog window is resized above the keyboard instead
    // of being covered by it.
    localWindow.setSoftInputMode(16);
    localCustomAlertDialog.show();
  }

  // Returns the file names in the folder, sorted by last modification time, newest first
  public static String[] listBackupFiles(String paramString)
  {
    // Stays null when the path is null, the folder is missing, or File.list gives null or nothing
    // (it gives null for a non-folder or a read error).
    String[] arrayOfString1 = null;
    if (paramString != null)
    {
      File localFile = new File(paramString);
      if ((localFile != null) && (localFile.exists()))
      {
        String[] arrayOfString2 = localFile.list();
        if ((arrayOfString2 != null) && (arrayOfString2.length > 0))
        {
          int i = arrayOfString2.length;
          // Selection sort on modification time: pass j finds the newest file among positions j to
          // the end and swaps it into j. With a=5, b=9, c=7, pass 0 picks b (b,a,c) and pass 1
          // picks c (b,c,a).
          for (int j = 0; j < i; j++)
          {
            String str1 = arrayOfString2[j];
            long l1 = new File(paramString + "/" + str1).lastModified();
            int k = j + 1;
            int m = j;
            // l1 carries the newest time seen so far and m its index; when a file is not newer, l2
            // is set to l1 so the assignment below keeps the old maximum.
            while (k < i)
            {
              String str2 = paramString + "/" + arrayOfString2[k];
              long l2 = new File(str2).lastModified();
              if (l2 > l1)
              {
                str1 = arrayOfString2[k];
                m = k;
              }
              else
              {
                l2 = l1;
              }
              k++;
              l1 = l2;
            }
            // A swap happens only when a strictly newer file was found, so of two files with equal
            // times the earlier entry keeps its place.
            if (m != j)
            {
              arrayOfString2[m] = arrayOfString2[j];
              arrayOfString2[j] = str1;
            }
          }
          return arrayOfString2;
        }
      }
    }
    return arrayOfString1;
  }

  public static void showClearPasswordDialog(Context paramContext, PreferenceScreen paramPreferenceScreen)
  {
    View localView = ((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(R.layout.dialog_document_protection, null);
    SoftKeyboardUtils.showKeyboardWhenReady(paramContext, (EditText)localView.findViewById(R.id.txt_decode_pd));
    ((CheckBox)localView.findViewById(R.id.show_password_1)).setOnClickListener(new ShowPasswordToggleListener(localView));
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(R.string.a_set_title_clear_password);
    localAlertDialogBuilder.setCustomView(localView);
    // RemovePasswordListener and ClearDecodePasswordListener get the same view as the checkbox
    // listener above, so all three work on one set of fields.
    localAlertDialogBuilder.setPositiveButton(paramContext.getString(R.string.ok), new RemovePasswordListener(localView, paramContext, paramPreferenceScreen));
    localAlertDialogBuilder.setNegativeButton(paramContext.getString(R.string.cancel), new ClearDecodePasswordListener(localView));
    localAlertDialogBuilder.create().show();
  }

  public static void updatePdf(Context paramContext)
  {
    // Starts UpdatePdfTask with no parameters and returns at once; the rebuild runs as an
    // AsyncTask.
    new UpdatePdfTask(paramContext).execute(new Void[0]);
  }

  public static void showFeedbackDialog(Context paramContext)
  {
    View localView = View.inflate(paramContext, R.layout.dialog_feedback, null);
    EditText localEditText = (EditText)localView.findViewById(R.id.feedback_content);
    CheckBox localCheckBox = (CheckBox)localView.findViewById(R.id.check_attach_log);
    // The attach-log box starts ticked; FeedbackClickListener receives both views themselves, not
    // their current values.
    localCheckBox.setChecked(true);
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(R.string.setting_advice);
    SoftKeyboardUtils.showKeyboardWhenReady(paramContext, localEditText);
    localAlertDialogBuilder.setCustomView(localView);
    localAlertDialogBuilder.setNegativeButton(R.string.cancel, null);
    localAlertDialogBuilder.setPositiveButton(R.string.a_report_log_comfirm, new FeedbackClickListener(paramContext, localEditText, localCheckBox));
    CustomAlertDialog localCustomAlertDialog = localAlertDialogBuilder.create();
    // Same resize mode (16) as the password dialog, keeping the feedback field visible above the
    // keyboard.
    localCustomAlertDialog.getWindow().setSoftInputMode(16);
    localCustomAlertDialog.show();
  }

  public static String getDeviceInfo(Context paramContext)
  {
    int i = Build.VERSION.SDK_INT;
    String str1 = paramContext.getString(R.string.app_version);
    String str2 = ScannerApplication.deviceId;
    // Multi-line text giving API level and release, model, device, display, version name, device
    // id, account uid and the oauth-login flag.
    return "API " + i + "(" + Build.VERSION.RELEASE + ") Model " + Build.MODEL + "\nDevice " + Build.DEVICE + " DISPLAY " + Build.DISPLAY + "\nVersion name " + str1 + "\nDevice id " + str2 + "\nUID is " + SyncUtil.getAccountUid(paramContext) + "\nIt is oauth login " + SyncUtil.hasAccountType(paramContext) + ".\n";
  }

  static void deleteFile(String paramString)
  {
    // A null path or a missing file is ignored, and the result of delete is not checked.
    if (paramString != null)
    {
      File localFile = new File(paramString);
      if (localFile.exists())
        localFile.delete();
    }
  }

  static String decodeCamScannerDb(String paramString)
  {
    // Returns the path of the decrypted copy, or null when the file is missing or empty, or when
    // any step throws.
    String str = null;
    try
    {
      File localFile = new File(paramString);
      if ((localFile.exists()) && (localFile.length() >= 1L))
      {
        // DES in CFB8 mode with no padding works a byte at a time, so the output has exactly the
        // input length and needs no block alignment.
        Cipher localCipher = Cipher.getInstance("DES/CFB8/NoPadding");
        DESKeySpec localDESKeySpec = new DESKeySpec(desKey);
        SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance("DES");
        try
        {
          // 2 is Cipher.DECRYPT_MODE.
          localCipher.init(2, localSecretKeyFactory.generateSecret(localDESKeySpec), new IvParameterSpec(desKey));
        }
        catch (Exception localException1)
        {
          Logger.error("SettingUtil", "decodeCamScannerDB", localException1);
        }
        // The plain copy goes to decode_document.db in the folder of documentsDbPath, and
        // FileOutputStream overwrites any earlier copy there.
        String decodedDbPath = new File(documentsDbPath).getParent() + "/decode_document.db";
        FileOutputStream localFileOutputStream = new FileOutputStream(decodedDbPath);
        CipherInputStream localCipherInputStream = null;
        try
        {
          localCipherInputStream = new CipherInputStream(new FileInputStream(paramString), localCipher);
          // Copies in 1024-byte chunks; the CipherInputStream decrypts as it is read.
          byte[] arrayOfByte = new byte[1024];
          while (true)
          {
            int i = localCipherInputStream.read(arrayOfByte);
            if (i == -1)
            {
              // The finally blocks below run before this return completes, so both streams are
              // closed when the caller gets the path.
              localFileOutputStream.flush();
              return decodedDbPath;
            }
            localFileOutputStream.write(arrayOfByte, 0, i);
          }
        }
        finally
        {
          try
          {
            // Output is closed first; the nested finally still closes the input if that close
            // throws.
            localFileOutputStream.close();
          }
          finally
          {
            if (localCipherInputStream != null)
              localCipherInputStream.close();
          }
        }
      }
    }
    catch (Exception localException2)
    {
      Logger.error("SettingUtil", "decodeCamScannerDB", localException2);
    }
    return str;
  }

  public static void setLicenseIconPreference(boolean paramBoolean, Context paramContext, PreferenceScreen paramPreferenceScreen)
  {
    // Nothing is set up when the flag is false.
    if (paramBoolean)
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      ComponentName localComponentName1 = new ComponentName("com.pelrofen.lic.camscanner", "com.pelrofen.lic.camscanner.CamScannerLicense");
      int i;
      try
      {
        // Reads the enabled state of the phone license launcher; an IllegalArgumentException means
        // that component is not present, and 0, the default state, is used instead.
        i = localPackageManager.getComponentEnabledSetting(localComponentName1);
      }
      catch (IllegalArgumentException localIllegalArgumentException1)
      {
        Logger.warn("SettingUtil", "setLicenseIconPreference no phone lic");
        i = 0;
      }
      // 2 means the license launcher component is disabled, i.e. the icon is hidden
      if (i != 2)
      {
        // The HD license is checked only when the phone icon is not hidden; if the HD component is
        // absent too, i keeps the phone value.
        ComponentName localComponentName2 = new ComponentName("com.pelrofen.lic.camscannerhd", "com.pelrofen.camscannerhd.license.CamScannerLicense");
        try
        {
          i = localPackageManager.getComponentEnabledSetting(localComponentName2);
        }
        catch (IllegalArgumentException localIllegalArgumentException2)
        {
          Logger.warn("SettingUtil", "setLicenseIconPreference no pad lic");
        }
      }
      // The cast and the calls below expect this key to exist on the screen.
      CheckBoxPreference localCheckBoxPreference = (CheckBoxPreference)paramPreferenceScreen.findPreference("KEY_SETTING_LIC_ICON");
      // Ticked exactly when the last state read is 2; for example, a hidden phone icon gives 2
      // without the HD one being read.
      localCheckBoxPreference.setChecked(i == 2);
      localCheckBoxPreference.setShouldDisableView(true);
      localCheckBoxPreference.setOnPreferenceChangeListener(new LicenseIconPreferenceListener(paramContext));
    }
  }

  public static void setLicenseIconHidden(Context paramContext, boolean paramBoolean)
  {
    try
    {
      // Asks both license launchers to set their icon state through the IconHidden extra, then
      // finishes the calling context, which must be an Activity.
      Intent localIntent2 = new Intent("com.pelrofen.lic.camscanner.Launcher");
      localIntent2.putExtra("IconHidden", paramBoolean);
      paramContext.startActivity(localIntent2);
      Intent localIntent3 = new Intent("com.pelrofen.camscannerhd.license.Launcher");
      localIntent3.putExtra("IconHidden", paramBoolean);
      paramContext.startActivity(localIntent3);
      ((Activity)paramContext).finish();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Any exception in the block above, such as no activity for the phone action, leads to one
      // more try with the HD action alone; a failure there is only printed.
      Intent localIntent1 = new Intent("com.pelrofen.camscannerhd.license.Launcher");
      localIntent1.putExtra("IconHidden", paramBoolean);
      try
      {
        paramContext.startActivity(localIntent1);
        ((Activity)paramContext).finish();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
  }

  public static void startBackup(Context paramContext)
  {
    // BackupTask runs as an AsyncTask with no URL parameters.
    new BackupTask(paramContext).execute(new URL[0]);
  }

  public static void showBackupConfirmDialog(Context paramContext)
  {
    String str = paramContext.getString(R.string.a_global_title_notification);
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(str);
    localAlertDialogBuilder.setMessage(R.string.a_backup_confirm_msg);
    // ConfirmDialogClickListener handles the backup button; cancel has no listener and just
    // closes.
    localAlertDialogBuilder.setPositiveButton(R.string.a_set_title_backup, new ConfirmDialogClickListener(paramContext));
    localAlertDialogBuilder.setNegativeButton(R.string.cancel, null);
    localAlertDialogBuilder.create().show();
  }

  public static void showUpdatePdfConfirmDialog(Context paramContext)
  {
    String str = paramContext.getString(R.string.a_global_title_notification);
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(str);
    localAlertDialogBuilder.setMessage(R.string.a_setting_msg_update_pdf_comfirm);
    localAlertDialogBuilder.setPositiveButton(R.string.ok, new RecreatePdfClickListener(paramContext));
    localAlertDialogBuilder.setNegativeButton(R.string.cancel, null);
    localAlertDialogBuilder.create().show();
  }

  static void showImportConfirmDialog(Context paramContext, boolean paramBoolean, int paramInt, String paramString1, String paramString2, String paramString3)
  {
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(R.string.a_global_title_notification);
    // The flag picks the message, and the same flag, index and three paths are passed unchanged to
    // ImportBackupClickListener.
    if (paramBoolean)
      localAlertDialogBuilder.setMessage(R.string.a_msg_replace_backup_data_to_camscanner);
    else
      localAlertDialogBuilder.setMessage(R.string.a_msg_insert_backup_data_to_camscanner);
    localAlertDialogBuilder.setNegativeButton(R.string.cancel, null);
    localAlertDialogBuilder.setPositiveButton(R.string.ok, new ImportBackupClickListener(paramContext, paramBoolean, paramInt, paramString1, paramString2, paramString3));
    localAlertDialogBuilder.create().show();
  }

  public static void showRestoreDialog(Context paramContext)
  {
    // Every opening starts on row 0, which is the newest backup because listBackupFiles sorts
    // newest first.
    selectedBackupIndex = 0;
    String str = backupDir;
    if (new File(str).exists())
    {
      String[] arrayOfString = listBackupFiles(str);
      if ((arrayOfString != null) && (arrayOfString.length > 0))
      {
        LayoutInflater localLayoutInflater = (LayoutInflater)paramContext.getSystemService("layout_inflater");
        View localView = localLayoutInflater.inflate(R.layout.db_list_layout, null);
        ListView localListView = (ListView)localView.findViewById(R.id.dbListView);
        BackupListAdapter localBackupListAdapter = new BackupListAdapter(arrayOfString);
        localBackupListAdapter.setFiles(arrayOfString);
        localListView.setAdapter(localBackupListAdapter);
        // -1 is opaque white, used for both the scroll cache hint and the background.
        localListView.setCacheColorHint(-1);
        localListView.setBackgroundColor(-1);
        // Checks the starting row so the list agrees with selectedBackupIndex.
        localListView.setItemChecked(selectedBackupIndex, true);
        localListView.setOnItemClickListener(new BackupItemClickListener(localListView));
        AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
        // RestoreClickListener gets the adapter, the folder and the context; cancel uses the
        // shared listener from DialogHelper.
        localAlertDialogBuilder.setTitle(R.string.a_set_title_restore).setCustomView(localView).setPositiveButton(R.string.ok, new RestoreClickListener(localBackupListAdapter, str, paramContext)).setNegativeButton(R.string.cancel, DialogHelper.getCancelListener());
        // Kept in the static field so ImportBackupClickListener can release and clear it later.
        restoreDialog = localAlertDialogBuilder.create();
        // A long press goes to BackupItemLongClickListener, which gets the same adapter, list and
        // folder.
        localListView.setOnItemLongClickListener(new BackupItemLongClickListener(localBackupListAdapter, paramContext, localListView, str));
        restoreDialog.show();
      }
      else
      {
        // 1 is Toast.LENGTH_LONG; the same message covers an empty folder and a missing one.
        Toast.makeText(paramContext, R.string.no_backup, 1).show();
      }
    }
    else
    {
      Toast.makeText(paramContext, R.string.no_backup, 1).show();
    }
  }

  static void showDeleteBackupDialog(Context paramContext, ListView paramListView, BackupListAdapter paramBackupListAdapter, String[] paramArrayOfString, String paramString, int paramInt)
  {
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(R.string.a_global_title_notification);
    localAlertDialogBuilder.setMessage(R.string.delete_file);
    localAlertDialogBuilder.setNegativeButton(R.string.dialog_cancel, null);
    // DeleteBackupListener receives the folder, the file array, the row index, the adapter and the
    // list.
    localAlertDialogBuilder.setPositiveButton(R.string.dialog_ok, new DeleteBackupListener(paramString, paramArrayOfString, paramInt, paramBackupListAdapter, paramListView));
    localAlertDialogBuilder.create();
    localAlertDialogBuilder.show();
  }

  public static boolean hasHelpActivityInLicense(Context paramContext)
  {
    boolean bool = true;
    PackageManager localPackageManager = paramContext.getPackageManager();
    try
    {
      // Flag 1 is PackageManager.GET_ACTIVITIES, which makes the activities array get filled in.
      PackageInfo localPackageInfo = localPackageManager.getPackageInfo("com.pelrofen.lic.camscanner", 1);
      ActivityInfo[] arrayOfActivityInfo = localPackageInfo.activities;
      int i = arrayOfActivityInfo.length;
      int j = 0;
      // Returns true at the first activity whose class name contains HelpActivity, and false after
      // scanning them all without a match.
      while (true)
      {
        if (j < i)
        {
          ActivityInfo localActivityInfo = arrayOfActivityInfo[j];
          Logger.debug("SettingUtil", "activity in license:" + localActivityInfo.name);
          if (localActivityInfo.name.contains("HelpActivity"))
            return bool;
        }
        else
        {
          return false;
        }
        j++;
      }
    }
    catch (Exception localException)
    {
      Logger.debug("SettingUtil", "no phone lic");
      // Any exception, such as the license package not being installed, gives false.
      bool = false;
    }
    return bool;
  }

  public static void setSyncPreference(Context paramContext, CheckBoxPreference paramCheckBoxPreference)
  {
    // With a null context or preference nothing is changed.
    if ((paramContext != null) && (paramCheckBoxPreference != null))
    {
      String str = SyncUtil.getAccountUid(paramContext);
      // The box mirrors the current collaborate-sync state; changes go to
      // VipPreferenceChangeListener, which gets the account uid.
      paramCheckBoxPreference.setChecked(SyncUtil.isCollaborateSyncOn(paramContext));
      paramCheckBoxPreference.setOnPreferenceChangeListener(new VipPreferenceChangeListener(paramContext, str));
    }
  }

  public static void setPremiumPreference(Context paramContext, Preference paramPreference, TimeFontColorPreference paramTimeFontColorPreference)
  {
    // All three arguments are required; if any one is null, nothing is touched.
    if ((paramContext == null) || (paramPreference == null) || (paramTimeFontColorPreference == null))
      return;
    boolean bool = SyncUtil.hasAccountType(paramContext);
    // Index 0 selects the branch: 1 is handled as an active premium account, 3 as an expired one
    // and any other value as a normal account. Indices 1 and 2 feed the day count.
    long[] arrayOfLong = SyncUtil.getVipInfo(paramContext);
    UpgradeVipClickListener localUpgradeVipClickListener = new UpgradeVipClickListener(paramContext);
    if (arrayOfLong[0] == 1L)
    {
      if (bool)
        paramPreference.setSummary(paramContext.getString(R.string.a_summary_vip_account) + paramContext.getString(R.string.a_title_google_account));
      else
        paramPreference.setSummary(R.string.a_summary_vip_account);
      // remaining premium days
      long l = (arrayOfLong[1] - arrayOfLong[2]) / 24L / 3600L;
      // A renewing subscription always shows its end date, whatever the day count. Otherwise the
      // count is whole days by integer division: a gap of 608400 gives 608400/24/3600 = 7, so the
      // expiry warning shows, while 691200 gives 8 and shows the end date.
      if (SyncUtil.isVipRenew(paramContext))
      {
        Logger.debug("SettingUtil", "Subscription User");
        SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        paramTimeFontColorPreference.setTitle(R.string.a_global_title_premium_enable_time);
        // DateFormat.format takes a Long as milliseconds since the epoch and prints it as
        // yyyy-MM-dd in the default time zone.
        paramTimeFontColorPreference.setSummary(localSimpleDateFormat2.format(Long.valueOf(SyncUtil.getVipEndTime(paramContext))));
        paramTimeFontColorPreference.setOnPreferenceClickListener(localUpgradeVipClickListener);
        paramTimeFontColorPreference.setHighlight(false);
      }
      else if (l <= 7L)
      {
        Logger.debug("SettingUtil", "Non Subscription User premium account will be expired");
        paramTimeFontColorPreference.setTitle(paramContext.getString(R.string.a_global_title_premium_feature_expired, new Object[] { Long.valueOf(l) }));
        paramTimeFontColorPreference.setSummary(R.string.a_global_sum_purchase_premium_now);
        paramTimeFontColorPreference.setOnPreferenceClickListener(localUpgradeVipClickListener);
        paramTimeFontColorPreference.setHighlight(true);
        // The prompt is tracked per account uid, and its flag is cleared only after show returns
        // without throwing, so a failed show lets it appear again next time.
        if (SyncUtil.shouldShowExpirePrompt(paramContext, SyncUtil.getAccountUid(paramContext)))
        {
          // setCancelable(false) means one of the two buttons must be pressed; the do-later button
          // has no listener and only closes the dialog.
          AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext).setTitle(R.string.a_title_extend_premium_feature).setMessage(paramContext.getString(R.string.a_global_msg_premium_feature_expired, new Object[] { Long.valueOf(l) })).setPositiveButton(R.string.a_btn_do_later, null).setNegativeButton(R.string.a_global_sum_purchase_premium_now, new PurchaseVipPromptListener(paramContext)).setCancelable(false);
          CustomAlertDialog localCustomAlertDialog = localAlertDialogBuilder.create();
          try
          {
            localCustomAlertDialog.show();
            SyncUtil.setShowExpirePrompt(paramContext, SyncUtil.getAccountUid(paramContext), false);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
      }
      else
      {
        Logger.debug("SettingUtil", "Non Subscription User premium account will not be expired");
        SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        paramTimeFontColorPreference.setTitle(R.string.a_global_title_premium_enable_time);
        paramTimeFontColorPreference.setSummary(localSimpleDateFormat1.format(Long.valueOf(SyncUtil.getVipEndTime(paramContext))));
        paramTimeFontColorPreference.setOnPreferenceClickListener(localUpgradeVipClickListener);
        paramTimeFontColorPreference.setHighlight(false);
      }
    }
    else if (arrayOfLong[0] == 3L)
    {
      Logger.debug("SettingUtil", "premium account has expired");
      if (bool)
        paramPreference.setSummary(paramContext.getString(R.string.a_msg_summary_camscanner_account) + paramContext.getString(R.string.a_title_google_account));
      else
        paramPreference.setSummary(R.string.a_msg_summary_camscanner_account);
      // An expired account gets a highlighted purchase title, and the same upgrade listener is
      // attached as in every branch.
      paramTimeFontColorPreference.setTitle(paramContext.getString(R.string.a_global_title_purchase_premium_feature_failed));
      paramTimeFontColorPreference.setSummary(R.string.a_global_sum_howto_puchase_premium);
      paramTimeFontColorPreference.setOnPreferenceClickListener(localUpgradeVipClickListener);
      paramTimeFontColorPreference.setHighlight(true);
    }
    else
    {
      Logger.debug("SettingUtil", "A normal account");
      if (bool)
        paramPreference.setSummary(paramContext.getString(R.string.a_msg_summary_camscanner_account) + paramContext.getString(R.string.a_title_google_account));
      else
        paramPreference.setSummary(R.string.a_msg_summary_camscanner_account);
      // A normal account gets the upgrade title without highlight.
      paramTimeFontColorPreference.setTitle(R.string.a_label_upgrade_to_premium);
      paramTimeFontColorPreference.setSummary(R.string.a_msg_summary_to_senior_account);
      paramTimeFontColorPreference.setOnPreferenceClickListener(localUpgradeVipClickListener);
      paramTimeFontColorPreference.setHighlight(false);
    }
  }

  public static void setupRawImageSizePreference(Context paramContext, PreferenceScreen paramPreferenceScreen)
  {
    // With no screen nothing is done, and a missing size preference skips everything below as
    // well.
    if (paramPreferenceScreen == null)
      return;
    CacheCleaner localCacheCleaner = CacheCleaner.getInstance(paramContext);
    PreferenceScreen localPreferenceScreen = (PreferenceScreen)paramPreferenceScreen.findPreference(paramContext.getString(R.string.key_setting_synced_raw_images_size));
    if (localPreferenceScreen != null)
    {
      // The current size text shows first; for a logged-in account with an idle CacheCleaner, a
      // rescan then runs on a new thread off the calling thread.
      localPreferenceScreen.setSummary(SyncUtil.getSyncedRawImagesSizeText(paramContext));
      localPreferenceScreen.setOnPreferenceClickListener(new ClearCacheClickListener(paramContext, localCacheCleaner, localPreferenceScreen));
      if (SyncUtil.isAccountLoggedIn(paramContext))
      {
        if (localCacheCleaner != null)
        {
          // A busy cleaner is left alone and the rescan is skipped, with only a log entry.
          if (!localCacheCleaner.isBusy())
            new Thread(new SyncCacheRunnable(localCacheCleaner), "scanSyncedRawJpgSize thread").start();
          else
            Logger.error("SettingUtil", "mClearCache is scanning or deleting");
        }
        else
        {
          Logger.error("SettingUtil", "mClearCache is null");
        }
      }
      else
      {
        Logger.error("SettingUtil", "it is not a login account");
      }
    }
  }

  public static void setBackupClickListener(Preference paramPreference, Activity paramActivity)
  {
    if ((paramPreference == null) || (paramActivity == null))
    {
      Logger.warn("SettingUtil", "setBackupClickListener do nothing");
      return;
    }
    // Enabled only while Logger.isBackupAvailable returns true, though the click listener is
    // attached either way.
    paramPreference.setEnabled(Logger.isBackupAvailable());
    paramPreference.setOnPreferenceClickListener(new BackupPreferenceClickListener(paramActivity));
  }

  /**
   * The settings screens' About: the about dialog of AboutDialogPreference, from a preference of
   * its own that stands in no screen.
   */
  public static void handleAboutClick(Activity activity)
  {
    // The instance initializer runs during construction, after the AboutDialogPreference
    // constructor, so onClick opens the dialog at once; the new object itself is not stored
    // anywhere.
    new AboutDialogPreference(activity, null)
    {
      {
        setTitle(R.string.app_name);
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);
        onClick();
      }

      @Override
      public void onDismiss(DialogInterface dialog)
      {
        // in no screen: no preference manager to leave
      }
    };
  }
}
