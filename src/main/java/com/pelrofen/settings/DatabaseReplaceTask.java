/*
 * Restores a backup database into the app's content provider on a background thread, either
 * replacing the current data or appending to it. replaceDatabase stops BackScanService and sync,
 * clears or inspects current rows, opens the backup (decoding it first when needed), imports its
 * tables in dependency order through old-to-new id maps, applies the queued provider operations,
 * restores preferences and files, then runs database upgrades for older backups. Progress reaches
 * the dialog as handler messages that ProgressHandler maps to positions; onImportFinished
 * dismisses the dialog, resumes sync and finishes the calling activity.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.widget.Toast;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.camscanner.provider.AccountsColumns;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.GraphicsProvider;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.NotePathColumns;
import com.pelrofen.camscanner.provider.PdfSizeColumns;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.camscanner.service.BackScanService;
import com.pelrofen.tsapp.collaborate.CollaborateSyncWorker;
import com.pelrofen.tsapp.dbupgrade.DBRestoreUtil;
import com.pelrofen.tsapp.dbupgrade.DbUpgrader;
import com.pelrofen.tsapp.dbupgrade.ProgressListener;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Replace current database with backup database
 */
class DatabaseReplaceTask extends AsyncTask<URL, Void, String> {
    /**
     * Message codes ProgressHandler switches on; they must match the literal cases there, and
     * ProgressCallbackImpl and ReplaceProgressListener send 12 as a literal.
     */
    private final int progressMsg = 12;
    private final int startMsg = 21;
    private final int deleteDoneMsg = 22;// end delete
    private final int applyMsg = 23;// applyBatch begin
    private final int finishMsg = 25;

    private Context context;
    /**
     * Package-visible so ProgressHandler can move it; it is built in onPreExecute, which runs
     * before doInBackground sends any message.
     */
    ProgressDialog2 progressDialog;
    private boolean isReplace;
    private int backupType;
    private String dbPath;
    /**
     * backupFolder is searched for the preference backup file; unzipFolder is handed to
     * Logger.unzipBackup to restore the files.
     */
    String backupFolder,
            unzipFolder;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this task,
     * so building the task on the UI thread makes the background messages update the dialog there.
     */
    Handler handler = new ProgressHandler(this);

    @Override
    protected String doInBackground(URL... urls) {
        // Runs off the UI thread; the returned string is handed to onPostExecute on the UI thread.
        return replaceDatabase(urls);
    }

    @Override
    protected void onPreExecute() {

        progressDialog = new ProgressDialog2(context);
        progressDialog.setMessage(context.getString(R.string.import_ing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the dialog stays up until onImportFinished dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        onImportFinished(result);
    }

    /**
     * isReplace chooses between wiping current data and appending, backupType 1 switches the
     * preference file name looked for, and dbPath may later be swapped for a decoded copy.
     */
    public DatabaseReplaceTask(Context context, boolean isReplace,
                               int backupType, String dbPath, String backupFolder,
                               String unzipFolder) {
        this.context = context;
        this.isReplace = isReplace;
        this.backupType = backupType;
        this.dbPath = dbPath;
        this.backupFolder = backupFolder;
        this.unzipFolder = unzipFolder;
    }

    /**
     * Runs on the background thread. The scan service and sync are stopped first so nothing else
     * writes to the provider during the delete and import. Returns a non-null string when the
     * backup database opened and was applied, and null when opening or applying failed.
     */
    protected String replaceDatabase(URL... ulrs) {
        context.stopService(new Intent(context,
                BackScanService.class));
        // Moves the dialog to 2 (see ProgressHandler).
        handler.sendEmptyMessage(startMsg);
        SyncUtil.stopSync(context);

        ContentResolver resolver = context.getContentResolver();
        // Only the append branch uses it, to find the highest existing tag number.
        Cursor cursor_tc = null; /* query the new tag start number */
        // Numbering start for imported tags: 1 when replacing, one past the current maximum when
        // appending.
        int tag_num = 1;

        Logger.error("GetDatabaseTask", "isReplace = " + isReplace);

        if (isReplace) {
            ArrayList<Long> lstId = new ArrayList<Long>();

            /*** mark the deleted records **/
            int nDeleteDocNum = 0;
            // Collects the ids of every current document and passes them to SyncUtil with state 2.
            Cursor cursor = resolver.query(DocUris.contentUri, new String[]{"_id"}, null, null, null);
            if (cursor != null) {
                nDeleteDocNum = cursor.getCount();

                while (cursor.moveToNext()) {
                    lstId.add(cursor.getLong(0));
                }
                cursor.close();
            }
            if (nDeleteDocNum > 0) {
                SyncUtil.updateImageSyncStates(context, lstId, 2);
                Logger.info("GetDatabaseTask", "Delete Document num = "
                        + nDeleteDocNum);
                // Reset so the page and tag passes count and collect only their own ids.
                nDeleteDocNum = 0;
                lstId.clear();
            }

            cursor = resolver.query(ImageProvider.contentUri, new String[]{"_id"},
                    null, null, null);
            if (cursor != null) {
                nDeleteDocNum = cursor.getCount();

                while (cursor.moveToNext()) {
                    lstId.add(cursor.getLong(0));
                }
                cursor.close();
            }
            if (nDeleteDocNum > 0) {
                // Pages get both their state and their sync state set to 2.
                SyncUtil.updateJpageStates(context, lstId, 2);
                SyncUtil.updateJpageSyncStates(context, lstId, 2);
                Logger.info("GetDatabaseTask", "Delete Page num = " + nDeleteDocNum);
                nDeleteDocNum = 0;
                lstId.clear();
            }

            cursor = resolver.query(TagsColumns.contentUri, new String[]{"_id"}, null,
                    null, null);
            if (cursor != null) {
                nDeleteDocNum = cursor.getCount();
                while (cursor.moveToNext()) {
                    lstId.add(cursor.getLong(0));
                }
                cursor.close();
            }
            if (nDeleteDocNum > 0) {
                SyncUtil.updatePageSyncStates(context, lstId, 2);
                Logger.info("GetDatabaseTask", "Delete Tag num = " + nDeleteDocNum);
                lstId.clear();
            }

            long account_id = SyncUtil.getAccountId(context);

            // remove data of other accounts
            String where = "sync_account_id" + " != "
                    + account_id;

            // Each delete runs inside the log argument, so removing a log line would also remove
            // its delete. The filter keeps only rows whose sync_account_id is the current account
            // id.
            Logger.error("GetDatabaseTask", "Delete Document other account  num = "
                            + resolver.delete(DocUris.contentUri, where, null)
            );
            Logger.error("GetDatabaseTask", "Delete Tag other account num = "
                            + resolver.delete(TagsColumns.contentUri, where, null)
            );
            Logger.error("GetDatabaseTask", "Delete Image other account num = "
                            + resolver.delete(ImageProvider.contentUri, where, null)
            );

            // update account information
            ContentValues syncAccount = new ContentValues();
            // Zeroes the version counters, sync time and message count of every sync account other
            // than the current one.
            syncAccount.put("sync_doc_version", 0);
            syncAccount.put("sync_tag_version", 0);
            syncAccount.put("sync_local_version", 0);
            syncAccount.put("sync_time", 0);
            syncAccount.put("message_num", 0);
            where = "_id"
                    + " != " + account_id;
            // As with the deletes above, the update itself runs inside the log call.
            Logger.error("GetDatabaseTask", "update account num = "
                            + resolver.update(SyncAccountsColumns.contentUri, syncAccount, where, null)
            );

            // These tables are emptied completely, with no account filter.
            resolver.delete(DocumentTagUris.contentUri, null, null);
            resolver.delete(AccountsColumns.contentUri, null, null);

            resolver.delete(GraphicsProvider.contentUri, null,
                    null);
            resolver.delete(NotePathColumns.contentUri,
                    null, null);

            resolver.delete(PdfSizeColumns.contentUri, null, null);
            tag_num = 1;
        } else {
            // Sorted ascending, so the last row holds the highest tag number; with existing
            // numbers 1, 4 and 7 new tags start at 8. With no tags tag_num stays 1.
            cursor_tc = resolver.query(TagsColumns.contentUri,
                    new String[]{"tag_num"}, null, null, "tag_num"
                    + " ASC");
            if (cursor_tc != null) {
                if (cursor_tc.moveToLast()) {
                    tag_num = cursor_tc.getInt(0) + 1; // get max tag value
                }
                cursor_tc.close();
            }
        }

        // Deletion phase done: dialog moves to 8.
        handler.sendEmptyMessage(deleteDoneMsg);

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        String newfile = null;
        File f = new File(dbPath);
        String fileName = f.getName();
        // A backup named "document_cipher" is decoded first; dbPath then points at the decoded
        // copy, and a non-null newfile triggers cleanup of decoded copies after the import.
        if ("document_cipher".equals(fileName)) {
            newfile = SettingUtil.decodeCamScannerDb(dbPath);
            dbPath = newfile;
        }

        // open the backup database
        SQLiteDatabase database = null;
        // Stays non-null on success and becomes null when opening or applying fails. onImportFinished
        // shows the finish toast only for non-null.
        String errorCode = "";
        try {
            // openOrCreateDatabase creates an empty database when no file exists at the path, so a
            // missing file does not reach this catch.
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        } catch (Exception ex) {
            Logger.error("GetDatabaseTask", ex);
            errorCode = null;
        }

        if (database != null) // open database successful
        {
            // Current and backup account ids go to the document, tag and image imports. The
            // imports run in this order because each id map one of them returns feeds later ones:
            // pdf sizes into documents, documents into images and document-tag links, tags into
            // those links, graphics into notes; the image map, created empty below, is passed to
            // the image import and then to graphics and page marks.
            long new_account_id = SyncUtil.getAccountId(context);
            long old_account_id = DBRestoreUtil.getOldAccountId(context, database);

            // import pdf size
            HashMap<Long, Long> oldNewPdfSizeIdMap = DBRestoreUtil.importPdfSizeTable(
                    context, database, isReplace);

            // import documents table to new database
            HashMap<Long, Long> oldNewDocIdMap = DBRestoreUtil.importDocumentsTable2(context,
                    database, isReplace, new_account_id, old_account_id, oldNewPdfSizeIdMap);

            // import tags table to new database
            HashMap<Long, Long> oldNewTagIdMap = DBRestoreUtil.importTagsTable(context, database,
                    tag_num, new_account_id, old_account_id, isReplace);

            // import images table to new database and store image name map for image file restore
            HashMap<Long, Long> oldNewImageIdMap = new HashMap<Long, Long>();
            HashMap<String, String> imageMap = DBRestoreUtil.importImagesTable2(context, database,
                    operations, oldNewDocIdMap, new_account_id, old_account_id, oldNewImageIdMap);
            // One more than the number of image name entries; 40 entries give 41.
            int nImages = 1 + imageMap.size();

            // import document tag relation table to new database
            DBRestoreUtil.importMtagsTable(database, operations,
                    oldNewDocIdMap, oldNewTagIdMap);

            // import graphics table to new database and store graphics ID map
            HashMap<Long, Long> oldNewGraphicsIdMap = DBRestoreUtil.importGraphicsTable(context,
                    database, operations, oldNewImageIdMap);

            // import notes table to new database
            DBRestoreUtil.importNotesTable(context, database, operations,
                    oldNewGraphicsIdMap);

            DBRestoreUtil.importPagemarkTable(context, database, operations, oldNewImageIdMap);

            // Dialog moves to 10, the start of the band that file-restore progress fills.
            handler.sendEmptyMessage(applyMsg);
            // A failed batch is reported as a failure. The files are still restored, because the
            // documents, pages and graphics were inserted directly.
            try {
                // All operations queued by the imports above go to the provider in one applyBatch
                // call.
                resolver.applyBatch(ProviderAuthority.authority,
                        operations);
            } catch (RemoteException e1) {
                Logger.error("GetDatabaseTask RemoteException",
                        e1);
                errorCode = null;
            } catch (OperationApplicationException e1) {
                Logger.error(
                        "GetDatabaseTask OperationApplicationException", e1);
                errorCode = null;
            }


            // Read before close, because a closed SQLiteDatabase rejects calls and the version
            // drives the upgrades below.
            int dbVersion = database.getVersion();
            Logger.error("GetDatabaseTask", "dbVersion " + dbVersion);
            if (database != null) {
                database.close();
            }

            Logger.info("GetDatabaseTask", "Image num = " + nImages);

            // Errors inside file and preference restore are logged there and do not change
            // errorCode.
            restoreFiles(nImages, new ProgressCallbackImpl(this), backupFolder, unzipFolder, imageMap,
                    isReplace);

            Logger.info("GetDatabaseTask", "dbName = " + newfile);
            if (newfile != null) // delete the buff decode_document
            {
                // Removes each file in the decoded copy's folder that DecodeFileFilter accepts.
                File tmpBack = new File(newfile);
                File dbBackFolder = tmpBack.getParentFile();
                File[] listFiles = dbBackFolder
                        .listFiles(new DecodeFileFilter(this));
                if (listFiles != null) {
                    for (File file : listFiles) {
                        Logger.info("GetDatabaseTask",
                                "delete file " + file.getName());
                        file.delete();
                    }
                }
            }
            Logger.info("GetDatabaseTask", "replaceFolder ok");

            // Backups below version 9 get no upgrade; version 9 runs both steps, 10 only the
            // page-mark step, and 11 or later neither. One DbUpgrader is shared between the steps.
            if (dbVersion >= 9) {
                DbUpgrader dbUpgrader = null;
                if (dbVersion < 10) {
                    dbUpgrader = new DbUpgrader();
                    dbUpgrader.upgradeGraphicsScale(context);
                }

                if (dbVersion < 11) {
                    // Upgrader progress is reported as message 12, so it reuses the 10 to 95 band
                    // of the dialog.
                    ProgressListener progressListener = new ReplaceProgressListener(this);

                    if (dbUpgrader == null) {
                        dbUpgrader = new DbUpgrader();
                    }

                    dbUpgrader.upgradePageMarks(context, new_account_id, progressListener);
                }

            }

        }

        // Reached whether or not the backup opened; a logged-in account with network starts a
        // collaborate sync worker.
        if (SyncUtil.isAccountLoggedIn(context) && Logger.isNetworkAvailable(context)) {
            new CollaborateSyncWorker(context, 1, null).start();
        }
        return (errorCode);
    }

    /**
     * Runs on the UI thread after the import. The context must be an Activity, since it is cast
     * and finished here; replace mode also sets result code 3 for the caller.
     */
    protected void onImportFinished(String result) {
        try {
            // A failing dismiss is only printed, so sync still resumes and the activity still
            // finishes.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            Toast.makeText(context, R.string.import_finish,
                    Toast.LENGTH_LONG).show();
        }

        // Pairs with SyncUtil.stopSync in replaceDatabase and runs even when the import failed.
        SyncUtil.resumeSync(context);

        Activity activity = (Activity) context;
        if (isReplace) {
            activity.setResult(3);
        }

        activity.finish();
    }

    /**
     * overWrite is the task's isReplace. In that mode, unless AppConfig.betaApk is set, the app
     * directory is deleted first, and preferences are restored before the backup is unzipped into
     * the root directory.
     */
    private void restoreFiles(int nImages, ProgressCallback progressCallback, String backupFolder,
                              String unzipFolder, HashMap<String, String> notesImageMap, boolean overWrite) {
        if (overWrite && !AppConfig.betaApk) {
            Logger.deleteDirectory(SettingUtil.appDir);
        }

        // backup for preference
        File pelrofenPreference = new File(SettingUtil.prefsFilePath);
        // The backup preference file is looked up under the current preference file's name inside
        // backupFolder.
        File backupFile = new File(backupFolder + "/" + pelrofenPreference.getName());
        // backupType 1 looks for com.pelrofen.camscannerhd_preferences.xml instead of the current
        // preference file's name.
        if (backupType == 1) {
            String backupName = "com.pelrofen.camscannerhd_preferences.xml";
            backupFile = new File(backupFolder + "/" + backupName);
        }
        // Preferences are restored only when replacing and only when the backup holds the file.
        if (backupFile.exists() && overWrite) {
            boolean setbackupPrefer = restorePreferences(backupFile);// restore preference
            Logger.info("GetDatabaseTask", "backup sharedPreference result:"
                    + setbackupPrefer);
        }

        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            boolean savePicToGallery = pref.getBoolean("KEY_SAVE_TO_GALLERY", false);
            // nImages is passed along with the image name map, and progress comes back through
            // progressCallback as message 12.
            Logger.unzipBackup(context, unzipFolder, SettingUtil.rootDir, nImages, progressCallback,
                    notesImageMap, savePicToGallery);
            Logger.info("GetDatabaseTask", "replaceFolder UnZipFolder ok");
        } catch (Exception e) {
            // Any unzip failure is only logged; the import result is not changed.
            Logger.error("replaceFolder Exception", e);
        }

    }

    /**
     * Copies a whitelist of keys from a backup shared-preferences XML file into the default
     * preferences and returns false on a parse, number or read error. Keys are read from attribute
     * 0 and non-string values from attribute 1, matching the name/value layout of that format.
     */
    private boolean restorePreferences(File file) {
        boolean result = true;
        String restoreSharedPreference = "password";
        // password and DOC_VIEW_MODE are restored under their own names; DeviceId is written as
        // "PreDeviceId", never under DeviceId itself.
        String[] restorePreferenceSet = new String[]{restoreSharedPreference,
                "DOC_VIEW_MODE",};
        String[] preferPreSet = new String[]{"DeviceId"};

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The password is cleared first, so a backup without one leaves it empty; this edit lands
        // only if parsing reaches the commit.
        edit.putString(restoreSharedPreference, ""); // clear restoreSharedPreference when replace

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            String tag;
            String key;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if ("string".equals(tag)) {
                            key = parser.getAttributeValue(0);
                            if (Logger.containsString(restorePreferenceSet, key)) {
                                // String values come from the element text; for example <string
                                // name="DeviceId">x</string> becomes PreDeviceId = x.
                                edit.putString(key, parser.nextText());
                            } else if (Logger.containsString(preferPreSet, key)) {
                                edit.putString("Pre" + key, parser.nextText());
                            }
                        } else if ("long".equals(tag)) {
                            key = parser.getAttributeValue(0);
                            if (Logger.containsString(restorePreferenceSet, key)) {
                                // For example <long name="DOC_VIEW_MODE" value="2" /> becomes
                                // DOC_VIEW_MODE = 2L; a non-numeric value throws
                                // NumberFormatException and nothing is committed.
                                edit.putLong(key,
                                        Long.valueOf(parser.getAttributeValue(1)));
                            } else if (Logger.containsString(preferPreSet, key)) {
                                edit.putLong("Pre" + key,
                                        Long.valueOf(parser.getAttributeValue(1)));
                            }
                        } else if ("int".equals(tag)) {
                            key = parser.getAttributeValue(0);
                            if (Logger.containsString(restorePreferenceSet, key)) {
                                edit.putInt(key,
                                        Integer.valueOf(parser.getAttributeValue(1)));
                            } else if (Logger.containsString(preferPreSet, key)) {
                                edit.putInt("Pre" + key,
                                        Integer.valueOf(parser.getAttributeValue(1)));
                            }
                        } else if ("boolean".equals(tag)) {
                            key = parser.getAttributeValue(0);
                            if (Logger.containsString(restorePreferenceSet, key)) {
                                edit.putBoolean(key,
                                        Boolean.valueOf(parser.getAttributeValue(1)));
                            } else if (Logger.containsString(preferPreSet, key)) {
                                edit.putBoolean("Pre" + key,
                                        Boolean.valueOf(parser.getAttributeValue(1)));
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Commit happens only after the whole document parses, so any exception discards every
            // staged change.
            edit.commit();
        } catch (XmlPullParserException e) {
            result = false;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            result = false;
            e.printStackTrace();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
