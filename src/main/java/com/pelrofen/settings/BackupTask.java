/*
 * Backs up the documents database, the preferences and the app files into a timestamped folder
 * under SettingUtil.backupDir. onPreExecute shows a non-cancelable 0–100 progress dialog. In the
 * background the task stops the scan service and sync, checks storage and free space, copies the
 * preferences, writes a DES-encrypted database copy, decrypts it to compare record counts, and
 * zips the app directory. Progress and errors travel as message codes to BackupHandler, and the
 * success field decides the toast, sync resume and activity finish in onPostExecute.
 */
package com.pelrofen.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentProvider;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.camscanner.service.BackScanService;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class BackupTask extends AsyncTask<URL, Integer, String> {
    // Activity that started the backup; used for toasts and to finish it
    Context context;
    

    /**
     * Created in onPreExecute, which runs before doInBackground can post any progress message that
     * touches it.
     */
    com.pelrofen.app.ProgressDialog2 progressDialog;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes doInBackground's
     * writes visible to onPostExecute.
     */
    private boolean success = false; 
    /**
     * Live record counts taken by countRecords before the database is closed, compared in
     * verifyExport with the decrypted copy.
     */
    private int documentCount;
    private int imageCount;
    private int tagCount;
    
    /**
     * These codes must match the cases in BackupHandler; only the progress code uses arg1 and
     * arg2.
     */
    private final int msgSdcardFailed = 5;
    private final int msgSdcardReadOnly = 6;
    private final int msgMakeDirFailed = 7;
    private final int msgSdcardFull = 9;
    private final int msgProgress = 11;
    private final int msgPreparing = 21;
    private final int msgCopying = 22;
    private final int msgFinishing = 23;
    Handler handler;

    /**
     * Construct on the UI thread: the handler binds to the calling thread's looper, where its
     * toasts and dialog updates then run.
     */
    public BackupTask(Context ctx) {
        handler = new BackupHandler(this);
        context = ctx;
    }

    protected void onPreExecute() {
        progressDialog = new com.pelrofen.app.ProgressDialog2(context);
        progressDialog.setTitle(context.getString(R.string.a_backup_process_msg));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        // Range 0–100 fits the handler's steps: 2, 8 and 10 before zipping, then 10 to 100 while
        // zipping.
        progressDialog.setMax(100);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(URL... urls) {
        return backupData(urls);
    }

    protected String backupData(URL... urls) {
        // stopService returns true only when the service was running, so the static flag is set
        // only if a running scan service was stopped.
        if(context.stopService(new Intent(context, BackScanService.class))) {
            ScannerApplication.backScanServiceStopped = true;
        }

        // Sync is stopped only for a logged-in account, while showResult calls resumeSync in both
        // outcomes.
        if(SyncUtil.isAccountLoggedIn(context) ) {
            SyncUtil.stopSync(context);
        }
        runBackup(new BackupProgressListener(this));
        return "";
    }

    protected void onPostExecute(String result) {
        showResult(result);
    }

    protected void showResult(String result) {
        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached; catching it lets the result toast still show.
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if( success ) {
            Toast.makeText(context, R.string.a_backup_sucessful_msg , Toast.LENGTH_LONG).show();
        
            // On success the hosting Activity is finished, so context must be an Activity or the
            // cast throws ClassCastException.
            SyncUtil.resumeSync(context);
            ((Activity)context).finish();
        } else {
            Toast.makeText(context, R.string.export_db_failed, Toast.LENGTH_LONG).show();
            SyncUtil.resumeSync(context);
        }
    }

    /**
     * Each failure posts an error code or logs, sets success false and returns; failures after the
     * folder is created also delete that folder.
     */
    private void runBackup(ProgressCallback progressCallback) {
        String timeStamp = Logger.getTimeStamp();

        // Read-only is tested first: a read-only card is not MEDIA_MOUNTED either and would
        // otherwise get the generic failure code.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            handler.sendMessage(Message.obtain(handler, msgSdcardReadOnly, 0, 0));
            success = false;
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            handler.sendMessage(Message.obtain(handler, msgSdcardFailed, 0, 0));
            success = false;
            return;
        }
        
        handler.sendEmptyMessage(msgPreparing);
        
        long spaceAvaliable = Logger.getDataSize(context, false);
        // Requires free space for 2.5 times the data size, computed as 2*s + s/2 in integer math:
        // s = 400 needs 800 + 200 = 1000. A negative size also counts as failure.
        if (spaceAvaliable < 0 || Logger.isSpaceNotEnough(2 * spaceAvaliable + spaceAvaliable / 2)) {
            handler.sendMessage(Message.obtain(handler, msgSdcardFull, 0, 0));
            success = false;
            return;
        }

        String dstPath = SettingUtil.backupDir;
        File srcFile = new File( SettingUtil.documentsDbPath);
        File dstDir = new File(dstPath + "/" + timeStamp);
        // Only a missing folder that mkdirs cannot create is an error; an existing folder with the
        // same timestamp is reused.
        if (!dstDir.exists() && !dstDir.mkdirs()) {
            handler.sendMessage(Message.obtain(handler, msgMakeDirFailed, 0, 0));
            success = false;
            return;
        }
        
        // //////////////////////////////////////////////////////////////////////
        // copy to SD card
        String fileName = srcFile.getName().substring(0, srcFile.getName().length() - 3);
        File cipherFile = new File(dstDir, "document_cipher");
        
        handler.sendEmptyMessage(msgCopying);
        
        // Counts are read through the providers now, while the database is still open, so
        // verifyExport has live numbers to compare.
        countRecords(false, null);
        
        long lastAccountId = SyncUtil.getAccountId(context);
        boolean needChangeAccoutState = false;
        int state = -1;
        Logger.info("SettingUtil", "lastAccountId = " + lastAccountId );
        // When an account id remains but nobody is logged in, that account's state is saved and
        // set to 1 while the database is encrypted, then restored in the finally below or in the
        // IOException handler; state stays -1 when nothing is changed.
        if( lastAccountId > 0 && !SyncUtil.isAccountLoggedIn(context)) {
            needChangeAccoutState = true;
            state = DocHelper.getAccountState(context, lastAccountId);
            DocHelper.setAccountState(context, lastAccountId, 1);
        }   else {
            needChangeAccoutState = false;

        }
        Logger.info("SettingUtil", "needChangeAccoutState = " + needChangeAccoutState + " state = " + state );

        // 关闭数据库连接
        closeDocumentDb();
        
        // The preferences file is copied unencrypted, keeping its own name, beside the cipher
        // file.
        File srcSetting = new File(SettingUtil.prefsFilePath);
        File dstSetting = new File(dstDir, srcSetting.getName());
        try {
            FileUtil.copyFile(srcSetting, dstSetting);
            cipherFile.createNewFile();
            // Encryption exceptions are logged and the backup goes on to verification; the finally
            // restores the saved account state whether or not encryption succeeded.
            try {
                encryptFile(srcFile, cipherFile);

            } catch (Exception e) {
                Logger.info("SettingUtil", "copyFileWithCipher" + srcFile, e);
            } finally {
                if( needChangeAccoutState ) {
                    DocHelper.setAccountState(context, lastAccountId, state);
                }
            }

            // ////////////////////////////////////////////////////////////////////
            // Verify the Export Database
            String checkDbFileName = SettingUtil.decodeCamScannerDb(cipherFile.getAbsolutePath());
            // The count check runs only when decodeCamScannerDb returned a path; a null path skips
            // it.
            if(checkDbFileName != null) {
                boolean exportOk = verifyExport(checkDbFileName);
                SettingUtil.deleteFile(checkDbFileName);
                if(!exportOk) {
                    // delete files
                    success = false;
                    // A count mismatch removes the whole timestamped folder, including the copied
                    // preferences and the cipher file.
                    Logger.deleteDirectory(dstDir.getAbsolutePath());
                    Logger.error("SettingUtil",  "export database file failed");
                    return ;
                }
            }
            
            handler.sendEmptyMessage(msgFinishing);
            // Zip progress reaches the dialog through the callback as message 11, filling 10 to
            // 100.
            Logger.zipDirectory(SettingUtil.appDir, dstDir.getPath() + "/" + "documents.zip",
                    context, progressCallback);
            success = true;
        } catch (IOException e) {
            success = false;
            if( needChangeAccoutState ) {
                DocHelper.setAccountState(context, lastAccountId, state);
            }
            Logger.deleteDirectory(dstDir.getAbsolutePath());
            Logger.log("SettingUtil", "writeBackupDatabase", e);
        } catch (Exception e) {
            // Any other exception, such as a SQLiteException from verifyExport, also removes the
            // partial folder.
            success = false;
            Logger.deleteDirectory(dstDir.getAbsolutePath());
            Logger.log("SettingUtil", "writeBackupDatabase", e);
        }
    }

    /**
     * Closes the provider's database handle so the file is encrypted without an open connection;
     * getReadableDatabase opens it first if needed, and SQLite errors are only printed.
     */
    private void closeDocumentDb() {
        // Close database connection
        try {
            SQLiteDatabase db = DocumentProvider.dbHelper.getReadableDatabase();
            if(db.isOpen())
                db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the three count fields from the content providers when supplyDb is false or no path is
     * given, otherwise from the documents, images and tags tables of that file. A null cursor
     * leaves its count unchanged, and a SQLiteException is only printed, so counts can stay at 0.
     */
    private void countRecords(boolean supplyDb, String inputDbPath ) {
        try {
            if(!supplyDb || inputDbPath == null ) {
                ContentResolver resolver = context.getContentResolver();
                Cursor docCursor = resolver.query(DocUris.allUri, new String[]{"_id"}, null, null, null);
                if (docCursor != null) {
                    documentCount = docCursor.getCount();
                    docCursor.close();
                }
                Cursor imgCursor = resolver.query(ImageProvider.allUri, new String[]{"_id"}, null, null, null);
                if (imgCursor != null) {
                    imageCount = imgCursor.getCount();
                    imgCursor.close();
                }
                Cursor tagCursor = resolver.query(TagsColumns.syncUri, new String[]{"_id"}, null, null, null);
                if (tagCursor != null) {
                    tagCount = tagCursor.getCount();
                    tagCursor.close();
                }
            } else {
                // openOrCreateDatabase creates an empty file when the path is missing; the table
                // queries then throw, and the catch below absorbs it.
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(inputDbPath, null);
                if (db != null) {
                    //document count
                    Cursor docCursor = db.query("documents", new String[]{"_id"}, null, null, null, null, null);
                    if (docCursor != null) {
                        documentCount = docCursor.getCount();
                        docCursor.close();
                    }
                    
                    //image count
                    Cursor imgCursor = db.query("images", new String[] {"_id"}, null, null, null, null, null);
                    if (imgCursor != null) {
                        imageCount = imgCursor.getCount();
                        imgCursor.close();
                    }
                    
                    //tag count
                    Cursor tagCursor = db.query("tags", new String[] {"_id"}, null, null, null, null, null);
                    if (tagCursor != null) {
                        tagCount = tagCursor.getCount();
                        tagCursor.close();
                    }
                    
                    db.close();
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true only when all three live counts equal those in the decrypted copy, e.g. 12/12
     * documents, 40/40 images and 3/3 tags; any single difference fails. A null path returns false
     * at once.
     */
    private boolean verifyExport(String inputDbPath) {
        if(inputDbPath == null) {
            return false;
        }
        
        int tmpDocCount = 0;
        int tmpImageCount = 0;
        int tmpTagCount = 0;
        // openOrCreateDatabase throws SQLiteException on failure rather than returning null; it is
        // not caught here and reaches runBackup's generic catch, which deletes the folder.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(inputDbPath, null);
        // Rows in the copy are counted only for the current account id, concatenated as a number
        // into each where clause.
        String filter = "sync_account_id = " + SyncUtil.getAccountId(context);
        if (db != null) {
          //document count
            Cursor docCursor = db.query("documents", new String[]{"_id"}, filter, null, null, null, null);
            if (docCursor != null) {
                tmpDocCount = docCursor.getCount();
                docCursor.close();
            }
            
          //image count
            Cursor imgCursor = db.query("images", new String[] {"_id"}, filter, null, null, null, null);
            if (imgCursor != null) {
                tmpImageCount = imgCursor.getCount();
                imgCursor.close();
            }
            
            //tag count
            Cursor tagCursor = db.query("tags", new String[] {"_id"}, filter, null, null, null, null);
            if (tagCursor != null) {
                tmpTagCount = tagCursor.getCount();
                tagCursor.close();
            }
            
            db.close();
        }
        Logger.info("SettingUtil", "isExportDbOk docCount=" + documentCount + " imageCount="
                + imageCount + " tagCount=" + tagCount + " tmpDocNum=" + tmpDocCount
                + " tmpImageNum=" + tmpImageCount + " tmpTagNum=" + tmpTagCount + " result=false");

        return ( documentCount == tmpDocCount && imageCount == tmpImageCount && tagCount == tmpTagCount);
    }
    
    /**
     * Encrypts src into dst with DES in CFB8 mode without padding, so dst has exactly src's
     * length. SettingUtil.desKey supplies both key and IV, and decodeCamScannerDb must reverse
     * this same transform for verification to pass.
     */
    private void encryptFile(File src, File dst) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        int readTotal = 0;
        Cipher cipher = Cipher.getInstance("DES/CFB8/NoPadding");
        DESKeySpec keyspec = new DESKeySpec(SettingUtil.desKey);
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
        try {
            SecretKey key = keyfactory.generateSecret(keyspec);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(SettingUtil.desKey));
            FileOutputStream dstStream = new FileOutputStream(dst);
            CipherOutputStream out = new CipherOutputStream(dstStream, cipher);
            FileInputStream in = null;
            try {
                in = new FileInputStream(src);
                byte[] buffer = new byte[1024];
                int count = -1;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    readTotal += count;
                }
                out.flush();
            } finally {
                // Closing the cipher stream finalizes the cipher and closes the wrapped file
                // stream; the nested finally still closes the input if that close throws.
                try {
                    out.close();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (InvalidKeySpecException e) {
            Logger.log("SettingUtil", "copyFileWithCipher", e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.log("SettingUtil", "copyFileWithCipher", e);
        }
    }
}
