/*
 * Keeps documents in step between the local content provider and a remote sync folder, where each
 * document travels as a JSON descriptor named by its sync document id plus the ".jdoc" suffix.
 * Incoming files arrive through uploadStream, saveText or updateStream, are decoded into a
 * DocSyncItem and then either inserted (addDoc) or applied to an existing row (updateDoc), with
 * updatePages reconciling page rows and syncTags reconciling tag links. Outgoing work comes from
 * listFiles, which turns selected document rows into SyncUploadAction entries through
 * createDocJson. saveItem then records each confirmed upload or deletes the document. The folder
 * version lives in the sync account row whose id is kept in lastTime: getFolder reads it,
 * setLocalVersion writes it and setCursor resets it.
 */
package com.pelrofen.tsapp.sync;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelrofen.api.FileInfo;
import com.pelrofen.api.FolderInfo;
import com.pelrofen.api.SyncEntry;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.PdfSizeColumns;
import com.pelrofen.camscanner.provider.ProviderAuthority;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.settings.Logger;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Apart from TAG, every field used here (lastTime, context, resolver, folder, count, state,
 * revision, enabled) is inherited from SyncTask, because none is declared in this class.
 */
public class DocSyncOperation extends SyncTask {
    private final static String TAG = "DocSyncOperation";

    /**
     * Sets the fixed remote folder name and starts count and state at 0 and revision at 1. The
     * context is kept for the SyncUtil calls and the resolver for every provider query.
     */
    public DocSyncOperation(Context context, final long accountId) {
        // The account id is kept in lastTime and used as the SyncAccounts row for the stored folder
        // version.
        lastTime = accountId;
        this.context = context;
        resolver = context.getContentResolver();
        folder = "CamScanner_Doc";
        count = 0;
        state = 0;
        revision = 1;
    }

    @Override
    protected boolean isEnabled() {
        enabled = SyncUtil.isExternalStorageMounted();
        return enabled;
    }

    @Override
    public void uploadStream(String folderName, String fname, int rev, InputStream stream, long size, long reqid) throws IOException {
        byte[] jpgData = readStream(stream, size, "server close stream");

        String content = new String(jpgData);
        saveText(folderName, fname, rev, content, reqid);
    }

    @Override
    public void saveText(String folderName, String fname, int rev, String content, long reqid) {
        if (fname != null) {
            int index = fname.lastIndexOf(".");
            String docId = null;
            if (index != -1) {
                docId = fname.substring(0, index);
            } else {
                docId = fname;
            }
            long id = -1;
            long modified = 0;
            if (fname.endsWith(".jdoc")) {
                Cursor cursor = resolver.query(DocUris.syncUri,
                        new String[] {"_id", "modified"}, "sync_doc_id=?", new String[] {"" + docId}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(0);
                        // The provider stores modified in milliseconds, so dividing by 1000 puts
                        // it in the same seconds unit as reqid.
                        modified = cursor.getLong(1) / 1000;
                    }
                    cursor.close();
                }
                DocSyncItem docItem = DocSyncItem.fromJson(content);
                Logger.debug(TAG, "addFile id=" + id + " localTime=" + modified + " time=" + reqid + " name=" + docId);

                // With no local row, the document is inserted with sync_state 0 and its pages are
                // added with op 3. An existing row is overwritten only when its local time is
                // strictly older than reqid, so an equal or newer local copy is left as it is.
                if (id < 0) {
                    updatePages(addDocWithState(docItem, docId, rev), docItem, 3);
                } else if (modified < reqid) {
                    updateDoc(docItem, id, rev);
                }
            } else {
                Logger.info(TAG, "addFile file failed, new file suffix=" + fname);
            }
        } else {
            Logger.info(TAG, "addFile file is null");
        }
    }

    @Override
    public void updateStream(String folderName, String fname, int rev, InputStream stream, long size, long reqid) throws IOException {
        if (fname != null) {
            byte[] jpgData = readStream(stream, size, "server close stream.");

            int index = fname.lastIndexOf(".");
            String docId = null;
            if (index != -1) {
                docId = fname.substring(0, index);
            } else {
                docId = fname;
            }
            long id = -1;
            int state = 0;
            long modified = 0;
            String coToken = null;
            if (fname.endsWith(".jdoc")) {
                Cursor cursor = resolver.query(DocUris.syncUri, new String[] {"_id",
                        "modified", "sync_state", "co_token"},
                        "sync_doc_id=?", new String[] {"" + docId}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(0);
                        modified = cursor.getLong(1) / 1000;
                        state = cursor.getInt(2);
                        coToken = cursor.getString(3);
                    }
                    cursor.close();
                }
                Logger.debug(TAG, "modifyFile id=" + id + " state=" + state + " localTime=" + modified + " time=" + reqid);
                // Conflict branch: taken when the row has a nonzero sync_state and a newer local
                // time than reqid, or when its sync_state is 2. Here only the page list is merged
                // and the other document fields are not overwritten. Example: state 1, modified
                // 500, reqid 400 takes this branch, while state 0 with the same times goes to the
                // else branch. With no matching row, id stays -1 and state 0, so the else branch
                // inserts.
                if ((state != 0 && modified > reqid) || state == 2) {
                    // For rows in sync_state 2 the SyncUtil.updateDocImages call is skipped.
                    if (state != 2) {
                        SyncUtil.updateDocImages(context, id, 1);
                    }
                    DocSyncItem docItem = DocSyncItem.fromJson(new String(jpgData));
                    int localState = updatePages(id, docItem, state);
                    // The row keeps its stored sync_state unless updatePages returns a nonzero one
                    // (2 or 3).
                    if (localState != 0) {
                        state = localState;
                    }

                    ContentValues values2 = new ContentValues();
                    values2.put("sync_state", state);
                    // A co_token already stored locally is kept, and the remote one only fills an
                    // empty value.
                    if (TextUtils.isEmpty(coToken)) {
                        values2.put("co_token", docItem.getCotoken());
                    }
                    Logger.debug(TAG, "conflict updateDocPages modified state =" + state);
                    Uri docUri = ContentUris.withAppendedId(DocUris.contentUri, id);
                    resolver.update(docUri, values2, null, null);
                } else {
                    DocSyncItem docItem = DocSyncItem.fromJson(new String(jpgData));
                    // Unlike saveText, an existing row is overwritten here whenever the conflict
                    // test fails, without any further time check.
                    if (id > 0) {
                        updateDoc(docItem, id, rev);
                    } else {
                        updatePages(addDocWithState(docItem, docId, rev), docItem, 3);
                    }
                }
            } else {
                Logger.info(TAG, "modifyFile page scan file =" + fname + " content=" + new String(jpgData));
            }
        } else {
            Logger.info(TAG, "modifyFile file is null");
        }
    }

    /**
     * Reads exactly size bytes in chunks of up to 8192 and never requests more than what remains,
     * so bytes past size stay in the stream. Sizes below 0 or above Integer.MAX_VALUE are rejected
     * before any read because the result must fit in one array. A stream that ends early raises
     * EOFException with the given message, and a size of 0 returns an empty array without reading.
     */
    private static byte[] readStream(InputStream stream, long size, String eofMessage) throws IOException {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new IOException("invalid stream size " + size);
        }
        // The initial capacity is capped at 8192 so that a large declared size does not allocate
        // its whole buffer up front.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(size, 8192));
        byte[] buffer = new byte[8192];
        long received = 0;
        while (received < size) {
            int len = stream.read(buffer, 0, (int) Math.min(buffer.length, size - received));
            if (len == -1) {
                throw new EOFException(eofMessage);
            }
            out.write(buffer, 0, len);
            received += len;
        }
        return out.toByteArray();
    }

    @Override
    public void markSynced(String folderName, String fname, int rev, long reqid) {
        if (fname != null) {
            int index = fname.lastIndexOf(".");
            String docId = null;
            if (index != -1) {
                docId = fname.substring(0, index);
            } else {
                docId = fname;
            }
            long docName = -1;
            if (fname.endsWith(".jdoc")) {
                Cursor cursor = resolver.query(DocUris.syncUri, new String[] {"_id"},
                        "sync_doc_id=?", new String[] {"" + docId}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        docName = cursor.getLong(0);
                        deleteDoc(docName);
                        // Tag links are removed even when deleteDoc only marked the row with
                        // sync_state 5 and kept it.
                        resolver.delete(DocumentTagUris.contentUri, "document_id = "
                                + docName, null);
                        Logger.info(TAG, "deleteFile file=" + fname + " id=" + docName);
                    }
                    cursor.close();
                }
            } else {
                Logger.info(TAG, "deleteFile failed file=" + fname);
            }
        } else {
            Logger.info(TAG, "deleteFile file is null");
        }
    }

    @Override
    public void saveItem(SyncEntry item) {
        SyncUploadAction action = (SyncUploadAction) item;
        if (action != null) {
            // The action's name is the sync document id, because loadFiles builds actions from the
            // row's sync_doc_id column.
            String docId = item.getName();
            String suffix = action.getNameSuffix();
            Logger.info(TAG, "updateFileState file suffix is " + suffix + " action.action=" + action.action);
            if (".jdoc".equals(suffix)) {
                // Actions 0, 1 and 3 confirm an upload, and every other action deletes the local
                // document. getLocalId() is the local document id.
                if (action.action == 1 || action.action == 3 || action.action == 0) {
                    Uri docUri = ContentUris.withAppendedId(DocUris.contentUri, action.getLocalId());
                    ContentValues values = new ContentValues();
                    values.put("sync_doc_id", docId);
                    values.put("sync_timestamp", System.currentTimeMillis());
                    values.put("sync_version", action.revision);
                    // sync_ui_state is cleared to 0 only when SyncUtil reports the document's
                    // images complete; otherwise the stored value stays.
                    if (SyncUtil.isDocImageJpgComplete(context, action.getLocalId())) {
                        values.put("sync_ui_state", 0);
                    } else {
                        Logger.debug(TAG, "updateFileState isDocImageJpgComplete false " + docId);
                    }
                    // modified takes the sent time, which loadFiles sets from the row's own
                    // modified column in milliseconds.
                    values.put("modified", action.getSentTime());
                    resolver.update(docUri, values, null, null);

                    // Runs after the row update and passes 0 for the same document that loadFiles
                    // passed -1 for when it queued the action.
                    SyncUtil.updateDocSyncState(context, action.getLocalId(), 0, false);
                } else {
                    deleteDoc(action.getLocalId());
                }
            } else {
                Logger.info(TAG, "updateFileState fail file suffix is " + suffix);
            }
        } else {
            Logger.info(TAG, "updateFileState file is null");
        }
    }

    @Override
    public void setLocalVersion(int rev) {
        Logger.debug(TAG, "updateFolderState revision=" + rev);
        if (rev > 0) {
            ContentValues values = new ContentValues();
            values.put("sync_doc_version", rev);
            Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, lastTime);
            resolver.update(uri, values, null, null);
        }
    }

    @Override
    public Vector listFiles(String folderName,  int type, int pageSize) {
        Vector<SyncUploadAction> fileList = new Vector<SyncUploadAction>();
        loadFiles(fileList, type, pageSize);
        if (fileList.size() > 0) {
            SyncUtil.syncFlag = true;
        }
        return fileList;
    }

    /**
     * Builds one upload action per selected document row and returns the next unused sequence
     * number, starting from count. Type 0 selects every row except those with sync_state -1 or 5
     * or with belong_state 1, and type 7 also skips sync_state 0. Any other type leaves selection
     * null, so all rows are read.
     */
    private int loadFiles(Vector<SyncUploadAction> files, int type, int count) {
        int newCount = count;
        String selection = null;
        switch (type) {
            case 0:
                selection = "sync_state<>-1 AND sync_state<>5" + " AND belong_state != 1";
                break;
            case 7:
                selection = "sync_state<>0 AND sync_state<>-1 AND sync_state<>5" + " AND belong_state != 1";
                break;
            default:
                break;
        }
        Cursor cursor = resolver.query(DocUris.syncUri,
                new String[] {"_id",
                        "sync_doc_id", "sync_state", "modified"},
                selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long docId = cursor.getLong(0);
                long docModified = cursor.getLong(3) / 1000;
                String docName = cursor.getString(1);
                int state = cursor.getInt(2);
                // For type 0, rows in sync_state 2 are deleted on the spot and not sent, and every
                // other row is sent with state 1. Type 7 keeps the stored state, so 3 stays 3 and
                // 2 is sent as 2.
                if (type == 0) {
                    if (state == 2) {
                        Uri uri = ContentUris.withAppendedId(DocUris.contentUri, docId);
                        resolver.delete(uri, null, null);
                        continue;
                    } else {
                        state = 1;
                    }
                }
                DocSyncItem docJson = createDocJson(docId);
                if (docJson != null) {
                    String pages = docJson.getPages();
                    // A document is sent only when it has at least one page id or its state is 2,
                    // so a state-2 document goes out even with no pages.
                    if (!TextUtils.isEmpty(pages) || state == 2) {
                        // newCount only advances for rows that become actions, so the sequence
                        // numbers stay consecutive.
                        SyncUploadAction action = new SyncUploadAction(docName, newCount++, null, docModified, state,
                                docId, docJson.toJson(), ".jdoc");
                        action.setSentTime(cursor.getLong(3));
                        files.add(action);
                        // Each queued document is passed to SyncUtil.updateDocSyncState with -1,
                        // and saveItem later passes 0 for the same id.
                        SyncUtil.updateDocSyncState(context, docId, -1, false);
                    } else {
                        Logger.debug(TAG, "doc listFiles docJson pages=" + pages + " state is" + state
                                + " name=" + docName + " id=" + docId);
                    }
                } else {
                    Logger.debug(TAG, "doc listFiles docJson is null name=" + docName + " id=" + docId);
                }
                Logger.debug(TAG, "doc listFiles name=" + docName + " id=" + docId);
            }
            cursor.close();
        }
        return newCount;
    }

    @Override
    public int countItems(boolean delete) {
        String selection = "sync_state=2";
        if (!delete) {
            selection = "sync_state=1 OR sync_state=3";
        }
        int count = 0;
        Cursor cursor = resolver.query(DocUris.contentUri,
                new String[] {"_id"},
                selection, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    @Override
    public int insertFile(FileInfo file) {
        int rev = -1;
        if (file != null) {
            String docName = file.getName();
            if (docName != null) {
                int index = docName.lastIndexOf(".");
                String docId = null;
                if (index != -1) {
                    docId = docName.substring(0, index);
                } else {
                    docId = docName;
                }

                Cursor cursor = resolver.query(DocUris.contentUri, new String[] {"sync_version"},
                        "sync_doc_id=?", new String[] {"" + docId}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        rev = cursor.getInt(0);
                    }
                    cursor.close();
                }
            } else {
                Logger.info(TAG, "getFileRevision fname is null");
            }
        } else {
            Logger.info(TAG, "getFileRevision file is null");
        }
        return rev;
    }

    @Override
    public FolderInfo getFolder() {
        Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, lastTime);
        Cursor cursor = resolver.query(uri, new String[] {"sync_doc_version"},
                null, null, null);
        int versionId = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                versionId = cursor.getInt(0);
            }
            cursor.close();
        }
        return FolderInfo.createFolder(folder, versionId);
    }

    @Override
    public void setCursor(int cursor) {
        ContentValues values = new ContentValues();
        values.put("sync_state", 3);
        // The update has no selection, so it applies to every row the provider exposes at this
        // uri.
        int row = resolver.update(DocUris.contentUri, values, null, null);
        Logger.info(TAG, "onHell row=" + row);
        values.clear();
        Uri uri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, lastTime);
        values.put("sync_doc_version", 0);
        resolver.update(uri, values, null, null);
    }

    /**
     * Inserts a document row from the decoded item, replacing the sync_state 0 set by
     * buildDocValues with the given state. It then links tags and notifies listeners with the new
     * id.
     */
    public long addDoc(final DocSyncItem doc, String fname, int rev, final int state) {
        ContentValues values = buildDocValues(doc);
        values.put("sync_doc_id", fname);
        values.put("sync_version", rev);
        values.put("sync_state", state);
        // The insert goes through syncUri, while the updates in this class address rows through
        // contentUri.
        Uri uri = resolver.insert(DocUris.syncUri, values);
        long id = ContentUris.parseId(uri);

        Logger.info(TAG, "addDoc pages=" + doc.getPageCount() + " id=" + id);
        syncTags(doc, id);
        notifyListeners(id, -1, -1, 1, false);
        return id;
    }

    /**
     * Always inserts with sync_state 0. Both callers then run updatePages with op 3 on the
     * returned id.
     */
    public long addDocWithState(final DocSyncItem doc, String fname, int rev) {
        return addDoc(doc, fname, rev, 0);
    }

    /**
     * Pages are reconciled first so that updatePages' result (0, 2 or 3) can be written as the
     * row's sync_state, replacing the 0 from buildDocValues. Example: a page list holding one
     * empty id gives pageSize 0 and so state 2.
     */
    public void updateDoc(final DocSyncItem doc, long id, int rev) {
        int state = updatePages(id, doc, 3);
        ContentValues values = buildDocValues(doc);
        values.put("sync_version", rev);
        values.put("sync_state", state);
        Logger.debug(TAG, "updateDocPages modified state =" + state);
        Uri docUri = ContentUris.withAppendedId(DocUris.contentUri, id);
        resolver.update(docUri, values, null, null);

        syncTags(doc, id);

        Logger.info(TAG, "updateDoc pages=" + doc.getPageCount() + " id=" + id);
    }

    /**
     * Maps the decoded item onto document columns. The item's times are in seconds and are stored
     * in milliseconds, so created 1500 becomes 1500000. The values always carry sync_state 0,
     * state 1, sync_ui_state 1 and a fresh sync_timestamp, and callers may override them.
     */
    private ContentValues buildDocValues(final DocSyncItem doc) {
        ContentValues values = new ContentValues();
        values.put("title", doc.getTitle());
        values.put("created", doc.getCreated() * 1000L);
        values.put("modified", doc.getDocMdf() * 1000L);
        values.put("page_orientation", doc.getPdfOri());
        values.put("page_margin", doc.getPdfMar());
        values.put("sync_state", 0);
        values.put("state", 1);
        values.put("sync_timestamp", System.currentTimeMillis());
        values.put("sync_extra_data1", doc.getExtra());
        values.put("sync_ui_state", 1);

        // Items with state 0 or below carry their own password flag and co_token. A positive state
        // is copied into belong_state, the note and sync time fill co_token and co_time, and no
        // password column is set.
        if (doc.getState() <= 0) {
            String password = null;
            // Only a flag travels with the item, so a protected document gets the locally stored
            // password from Logger.getPassword, or "1" when none is stored. Any pwd other than 1
            // writes a null password.
            if (doc.getPwd() == 1) {
                password = Logger.getPassword(context);
                if (TextUtils.isEmpty(password)) {
                    password = "1";
                }
            }
            values.put("password", password);

            // An empty co_token clears the column and resets belong_state and co_state to 0. A
            // non-empty one sets belong_state -1 and leaves co_state untouched.
            if (TextUtils.isEmpty(doc.getCotoken())) {
                values.putNull("co_token");
                values.put("belong_state", 0);
                values.put("co_state", 0);
            } else {
                values.put("co_token", doc.getCotoken());
                values.put("belong_state", -1);
            }
        } else {
            values.put("belong_state", doc.getState());
            values.put("co_token", doc.getNote());
            values.put("co_time", doc.getSyncTime() * 1000L);
        }
        Logger.debug(TAG, "getDocContentValue == " + values);
        // Added after the log line, so the logged values lack page_size. resolvePageSizeId may
        // insert a new page size row.
        values.put("page_size", resolvePageSizeId(doc));
        return values;
    }

    /**
     * When SyncUtil allows it, the image files and the document row are removed outright.
     * Otherwise the row is kept and marked with sync_state 5, and its pages get jpage sync and
     * jpage states of 2. Listeners are notified with action 2 in every case, even for an id of 0
     * or below where nothing changes.
     */
    private void deleteDoc(long id) {
        Logger.debug(TAG, "deleteDoc doc id=" + id);
        if (SyncUtil.isDocDeletable(context, id)) {
            SyncUtil.deleteDocImageFiles(context, id);

            Uri docUri = ContentUris.withAppendedId(DocUris.contentUri, id);

            int row = resolver.delete(docUri, null, null);

            Logger.debug(TAG, "deleteDoc doc id=" + id + " delete result=" + row);
        } else {
            if (id > 0) {
                Cursor cursor = resolver.query(ImageProvider.pageUri, new String[] {"_id"},
                        "document_id = " + id, null, null);
                if (cursor != null) {
                    ArrayList<Long> pageIds = new ArrayList<Long>();
                    while (cursor.moveToNext()) {
                        pageIds.add(cursor.getLong(0));
                    }
                    SyncUtil.updateJpageSyncStates(context, pageIds, 2);
                    SyncUtil.updateJpageStates(context, pageIds, 2);
                    cursor.close();
                }

                ContentValues values = new ContentValues();
                values.put("sync_state", 5);
                Uri docUri = ContentUris.withAppendedId(DocUris.syncUri, id);
                // The mark goes through syncUri, the uri loadFiles queries, and both loadFiles
                // selections skip sync_state 5.
                int row = context.getContentResolver().update(docUri, values, null, null);

                Logger.debug(TAG, "deleteDoc set doc delete count=" + row);
            }
        }
        notifyListeners(id, -1, -1, 2, false);
    }

    /**
     * Makes the page rows of document id match the item's page ids and returns the new sync_state:
     * 0 when the item has no page list, 2 when no pages remain, and otherwise 3 if any page was
     * skipped or kept aside, else 0. Each non-empty id not yet synced gets the next page_num from
     * 1 and is either moved onto this document by updating its row or inserted as a new empty row.
     * op 2 inserts with sync_state and sync_jpage_state 2, and other ops insert with sync_state -1
     * and notify listeners.
     */
    public int updatePages(long id, DocSyncItem doc, int op) {
        String[] syncIds = doc.getPageIds();
        boolean isFirstChanged = false;
        int result;
        if (syncIds != null) {
            int length = syncIds.length;
            int pageSize = length;
            int updateOp = 0;
            if (length > 0) {
                Uri pageUri = ContentUris.withAppendedId(ImageProvider.docPagesUri, id);
                Cursor cursor = resolver.query(pageUri,
                        new String[] {"sync_image_id", "thumb_data",
                                "page_num"}, null, null, "page_num ASC");
                String firstSyncId = null;
                if (cursor != null) {
                    // The current first page's sync id is recorded only if the first row really
                    // has page_num 1. The thumbnail is rebuilt later when the new first page
                    // differs from it.
                    if (cursor.moveToFirst() && cursor.getInt(2) == 1) {
                        firstSyncId = cursor.getString(0);
                    }
                    cursor.close();
                }
                int index = 0;
                ContentValues pageValues = new ContentValues();
                ArrayList<String> syncIdList = new ArrayList<String>();
                for (String syncId : syncIds) {
                    if (!TextUtils.isEmpty(syncId)) {
                        // Pages that SyncUtil reports as completed are dropped from the count, get
                        // no page number and force result 3. Example: ids a, b, c with b completed
                        // give a page_num 1 and c page_num 2, with pageSize 2 and updateOp 3.
                        if (SyncUtil.isSyncCompleted(context, syncId, true)) {
                            pageSize--;
                            updateOp = 3;
                            continue;
                        }
                        index++;
                        pageValues.clear();
                        pageValues.put("page_num", index);
                        pageValues.put("sync_image_id", syncId);
                        pageValues.put("document_id", id);
                        syncIdList.add(syncId);
                        try {
                            // The update moves any page row with this sync id onto this document
                            // and position, whatever document it belonged to. An insert is tried
                            // only when no row matched.
                            int row = resolver.update(ImageProvider.pageUri, pageValues, "sync_image_id =? ",
                                    new String[] {"" + syncId});
                            boolean notify = false;
                            if (row <= 0) {
                                // If a row with this sync id exists although the update touched
                                // none, the id is not counted and its page number passes to the
                                // next id.
                                if (!isImagePageExist(syncId)) {
                                    // New rows start with an empty _data path and
                                    // sync_raw_jpg_state 0. belong_state 1 is copied only when the
                                    // item's state is 1.
                                    pageValues.put("_data", "");
                                    if (op == 2) {
                                        pageValues.put("sync_state", 2);
                                        pageValues.put("sync_jpage_state", 2);
                                    } else {
                                        pageValues.put("sync_state", -1);
                                        notify = true;
                                    }
                                    if (doc.getState() == 1) {
                                        pageValues.put("belong_state", 1);
                                    }
                                    pageValues.put("sync_raw_jpg_state", 0);
                                    Uri uri = resolver.insert(ImageProvider.pageUri, pageValues);
                                    if (notify && uri != null) {
                                        long pageId = ContentUris.parseId(uri);
                                        notifyListeners(id, pageId, -1, 1, true);
                                    }
                                } else {
                                    index--;
                                    pageSize--;
                                    updateOp = 3;
                                }
                            }
                            Logger.debug(TAG, "image pages count=" + row);
                        } catch (SQLiteException e) {
                            Logger.error(TAG, e);
                        }
                        // Compared against the first page recorded before the loop; a null
                        // firstSyncId always counts as a change.
                        if (index == 1 && !syncId.equals(firstSyncId)) {
                            isFirstChanged = true;
                        }
                        Logger.debug(TAG, "updatePages image pages docId=" + id);
                    }
                }
                // Local pages missing from the new list are removed, except those in sync_state 1
                // or 6, which are appended after the listed pages and added back to pageSize. Any
                // such page forces result 3.
                int movedUp = deleteLocalPages(syncIdList, id);
                pageSize += movedUp;
                if (movedUp > 0) {
                    updateOp = 3;
                }
            }
            // A list with a single empty id, or a single id whose page row is in sync_state 2 or
            // 5, means the document has no pages, overriding any count from above.
            if (length == 1 && (TextUtils.isEmpty(syncIds[0]) || isImagePageDeleted(syncIds[0]))) {
                pageSize = 0;
            }
            // The pages column and modified time are rewritten even when nothing changed, and
            // listeners then get action 3 for the document.
            updateDocPageNumber(id, pageSize);
            if (isFirstChanged) {
                SyncUtil.createDocThumb(context, id, null, null);
            }
            result = pageSize == 0 ? 2 : updateOp;
            notifyListeners(id, -1, -1, 3, false);
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * True when any page row carries this sync id, whichever document it belongs to. A null cursor
     * counts as absent.
     */
    private boolean isImagePageExist(String syncId) {
        boolean result = false;
        Cursor cursor = resolver.query(ImageProvider.pageUri, new String[] {"_id"},
                "sync_image_id =? ", new String[] {"" + syncId}, null);
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }
        Logger.debug(TAG, "isImagePageExistInDB syncPageId=" + syncId + " result=" + result);
        return result;
    }

    /**
     * Looks at the first row with this sync id and reports true for sync_state 2 or 5. No row or a
     * null cursor gives false.
     */
    private boolean isImagePageDeleted(String syncId) {
        boolean result = false;
        int state = 0;
        Cursor cursor = resolver.query(ImageProvider.pageUri, new String[] {"sync_state"},
                "sync_image_id =? ", new String[] {"" + syncId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                state = cursor.getInt(0);
                result = state == 2 || state == 5;
            }
            cursor.close();
        }
        Logger.debug(TAG, "isImagePageDelete syncPageId=" + syncId + " result=" + result);
        return result;
    }

    /**
     * Ignores ids of 0 or below. modified comes from SyncUtil.getDocModifiedTime, not from the
     * decoded item.
     */
    private void updateDocPageNumber(final long id, final int size) {
        Logger.debug(TAG, "updateDocPageNumber docId=" + id + " num=" + size);
        if (id > 0) {
            ContentValues values = new ContentValues();
            values.put("pages", size);
            values.put("modified", SyncUtil.getDocModifiedTime(context, id));
            Uri uri = ContentUris.withAppendedId(DocUris.contentUri, id);
            resolver.update(uri, values, null, null);
        }
    }

    /**
     * Deletes local pages of the document that are not in the given list;
     * pages in sync state 1 or 6 are kept and renumbered after the listed ones.
     * @param pageList sync image ids that stay in the document
     * @param docId local document id
     * @return number of kept and renumbered pages
     */
    private int deleteLocalPages(ArrayList<String> pageList, final long docId) {
        int newIndex = 0;
        if (docId > 0) {
            Uri uri = ContentUris.withAppendedId(ImageProvider.docPagesUri, docId);
            Cursor cursor = resolver.query(uri,
                    new String[] {"_id", "sync_state", "sync_image_id"},
                    null, null, "page_num ASC");
            if (cursor != null) {
                // A null list is treated as empty, so every page of the document is either deleted
                // or renumbered.
                if (pageList == null) {
                    pageList = new ArrayList<String>();
                }
                int count = pageList.size();
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                while (cursor.moveToNext()) {
                    String syncImageId = cursor.getString(2);
                    if (!pageList.contains(syncImageId)) {
                        int state = cursor.getInt(1);
                        long imageId = cursor.getLong(0);
                        Uri imageUri = ContentUris.withAppendedId(ImageProvider.contentUri, imageId);
                        ContentProviderOperation.Builder builder = null;
                        // Kept pages are numbered after the listed ones, so with 3 listed pages
                        // the first kept page gets page_num 4 and the next gets 5.
                        if (state == 6 || state == 1) {
                            newIndex++;
                            builder = ContentProviderOperation.newUpdate(imageUri);
                            builder.withValue("page_num", newIndex + count);
                        } else {
                            builder = ContentProviderOperation.newDelete(imageUri);
                            // Listeners hear of each deletion before the batch runs, so they are
                            // notified even if applyBatch then fails.
                            notifyListeners(docId, imageId, -1, 2, true);
                        }
                        if (builder != null) {
                            operations.add(builder.build());
                        }
                        Logger.debug(TAG, "deleteLocalPages state=" + state + " id=" + cursor.getLong(0));
                    }
                }
                cursor.close();
                // All changes go in one batch after the cursor is closed. Failures are only
                // logged, and the kept count is returned either way.
                if (operations.size() > 0) {
                    try {
                        resolver.applyBatch(ProviderAuthority.authority, operations);
                    } catch (RemoteException e) {
                        Logger.error(TAG, e);
                    } catch (OperationApplicationException e) {
                        Logger.error(TAG, e);
                    }
                }
            }
        }
        return newIndex;
    }

    /**
     * Builds the upload descriptor for a local document from its row, its page size row, its tag
     * links and its page rows, converting milliseconds to seconds. Returns null for ids of 0 or
     * below.
     */
    private DocSyncItem createDocJson(long id) {
        DocSyncItem docJson = null;
        if (id > 0) {
            Uri uri = ContentUris.withAppendedId(DocUris.contentUri, id);
            String[] docArgs = {
                    "title",
                    "pages", "created", "modified",
                    "page_index_modified", "page_size",
                    "page_orientation", "page_margin",
                    "sync_extra_data1", "password", "co_token"
            };
            Cursor cursor = resolver.query(uri, docArgs, null, null, null);
            if (cursor != null) {
                docJson = new DocSyncItem();
                if (cursor.moveToFirst()) {
                    String docTitle = cursor.getString(0);
                    docJson.setTitle(TextUtils.isEmpty(docTitle) ? "" : docTitle);

                    docJson.setPageCount(cursor.getInt(1));
                    long created = cursor.getLong(2) / 1000;
                    long modified = cursor.getLong(3) / 1000;

                    docJson.setCreated(created);
                    docJson.setDocMdf(modified);
                    docJson.setPdfMar(cursor.getInt(7));
                    docJson.setPdfOri(cursor.getInt(6));

                    String cataId = cursor.getString(8);
                    cataId = TextUtils.isEmpty(cataId) ? "" : cataId;
                    docJson.setCotoken(cursor.getString(10));
                    docJson.setExtra(cataId);
                    // The author value is a fixed literal and is not read from the row.
                    docJson.setAuthor("Android_CS3.2.0");

                    String password = cursor.getString(9);
                    // Only whether a password exists is sent, as pwd 1 or 0, and buildDocValues
                    // fills in the local password on receipt.
                    if (!TextUtils.isEmpty(password)) {
                        docJson.setPwd(1);
                    } else {
                        docJson.setPwd(0);
                    }
                    int pageSizeId = cursor.getInt(5);
                    String pageSize = "0x0";
                    // A page size id of 0 or below, or a missing size row, leaves the default
                    // "0x0" and no PDF title. Otherwise the size is formatted as width x height
                    // from floats, for example 100.0x200.5.
                    if (pageSizeId > 0) {
                        Uri pageSizeUri = ContentUris.withAppendedId(PdfSizeColumns.contentUri, pageSizeId);
                        Cursor pageSizeCursor = resolver.query(pageSizeUri, new String[] {"pdf_width",
                                "pdf_height", "name"}, null, null, null);
                        if (pageSizeCursor != null) {
                            if (pageSizeCursor.moveToFirst()) {
                                pageSize = pageSizeCursor.getFloat(0) + "x" + pageSizeCursor.getFloat(1);
                                String title = pageSizeCursor.getString(2);
                                docJson.setPdfTitle(TextUtils.isEmpty(title) ? "" : title);

                            }
                            pageSizeCursor.close();
                        }
                    }
                    docJson.setPdfSize(pageSize);
                }
                cursor.close();
            }
            // Tags are sent as their sync_tag_id values joined by commas, with the trailing comma
            // removed. A link whose tag row is missing is skipped, and no tags at all gives an
            // empty string.
            Cursor tagCursor = resolver.query(DocumentTagUris.contentUri,
                    new String[] {"tag_id"}, "document_id=" + id, null, null);
            if (tagCursor != null) {
                StringBuilder builder = new StringBuilder();
                while (tagCursor.moveToNext()) {
                    long tagId = tagCursor.getLong(0);
                    Uri uri1 = ContentUris.withAppendedId(TagsColumns.contentUri, tagId);
                    Cursor cursor1 = resolver.query(uri1,
                            new String[] {"sync_tag_id"}, null, null, null);
                    if (cursor1 != null) {
                        if (cursor1.moveToFirst()) {
                            String syncTagId = cursor1.getString(0);
                            builder.append(syncTagId + ",");
                        }
                        cursor1.close();
                    }
                }
                tagCursor.close();
                String syncId = builder.toString();
                int length = syncId.length();
                if (length > 0) {
                    syncId = syncId.substring(0, length - 1);
                } else {
                    syncId = "";
                }
                docJson.setTagIds(syncId);
            }

            Uri pagesUri = ImageProvider.getPagesUri(id);
            String[] args = {
                    "sync_image_id", "sync_state", "sync_jpage_state"
            };
            Cursor pageCursor = resolver.query(pagesUri, args, null, null,
                    "page_num ASC");
            if (pageCursor != null) {
                StringBuilder builder = new StringBuilder();
                while (pageCursor.moveToNext()) {
                    // Pages in sync_state 1, or with sync_jpage_state 2 or 5, are left out of the
                    // page list.
                    if (pageCursor.getInt(1) == 1 ||
                            (pageCursor.getInt(2) == 2) ||
                            (pageCursor.getInt(2) == 5)) {
                        Logger.info(TAG, "createDocJson image is deleted in sd card sync id is "
                                + pageCursor.getString(0) + " or jpage is deleted");
                    } else {
                        builder.append(pageCursor.getString(0) + ",");
                    }
                }
                pageCursor.close();
                String syncId = builder.toString();
                int length = syncId.length();
                // With no listed page, pages stays unset and DocHelper.handleEmptyDoc runs for the
                // document, so loadFiles sends it only if its state is 2.
                if (length > 0) {
                    syncId = syncId.substring(0, length - 1);
                    docJson.setPages(syncId);
                    Logger.debug(TAG, "syncIdsValue=" + syncId);
                } else {
                    Logger.info(TAG, "createDocJson no pages in jdoc");
                    DocHelper.handleEmptyDoc(context, id);
                }
            }
        }
        return docJson;
    }

    /**
     * Makes the document's tag links match the comma-separated sync tag ids in the item. Unknown
     * sync ids are skipped, missing links are inserted and links not named are deleted, all in one
     * batch. A null tag string removes every link of the document. Example: links to tags 4 and 7
     * with an item naming only tag 7's sync id delete the link to 4 and insert nothing.
     */
    private void syncTags(final DocSyncItem doc, long docId) {
        String tagIdsStr = doc.getTagIds();
        if (tagIdsStr != null) {
            ArrayList<Long> tagIds = queryTagIds(docId);
            String[] tagIdArray = tagIdsStr.split(",");
            if (tagIdArray != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                for (String syncId : tagIdArray) {
                    Cursor cursor = resolver.query(TagsColumns.contentUri, new String[] {"_id"},
                            "sync_tag_id =? ", new String[] {"" + syncId}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            long tagId = cursor.getLong(0);
                            Cursor cursor1 = resolver.query(DocumentTagUris.contentUri, new String[] {"tag_id"},
                                    "document_id = " + docId + " AND "
                                            + "tag_id = "
                                            + tagId, null, null);
                            if (cursor1 != null) {
                                if (!cursor1.moveToFirst()) {
                                    ContentProviderOperation.Builder builder = ContentProviderOperation
                                            .newInsert(DocumentTagUris.contentUri);
                                    builder.withValue("document_id", docId);
                                    builder.withValue("tag_id", tagId);
                                    operations.add(builder.build());
                                }
                                cursor1.close();
                            }
                            // Each named tag is taken off the current list, so only unnamed links
                            // remain to delete. Long.valueOf makes remove drop the value and not
                            // an index.
                            if (tagIds != null && tagIds.contains(tagId)) {
                                tagIds.remove(Long.valueOf(tagId));
                            }
                        }
                        cursor.close();
                    }
                }
                // tagIds is null for a docId of 0 or below or a null cursor, and then no links are
                // deleted.
                if (tagIds != null && tagIds.size() > 0) {
                    for (long tagId : tagIds) {
                        ContentProviderOperation.Builder builder = ContentProviderOperation
                                .newDelete(DocumentTagUris.contentUri);
                        builder.withSelection(
                                "document_id =? AND tag_id =? ",
                                new String[] {docId + "", tagId + ""});
                        operations.add(builder.build());
                    }
                }
                if (operations.size() > 0) {
                    try {
                        resolver.applyBatch(ProviderAuthority.authority, operations);
                    } catch (RemoteException e) {
                        Logger.error(TAG, e);
                    } catch (OperationApplicationException e) {
                        Logger.error(TAG, e);
                    }
                }
            } else {
                resolver.delete(DocumentTagUris.contentUri, "document_id = " + docId, null);
            }
        } else {
            resolver.delete(DocumentTagUris.contentUri, "document_id = " + docId, null);
        }
    }

    /**
     * Returns the tag ids currently linked to the document: an empty list when there are none, or
     * null for ids of 0 or below or a null cursor.
     */
    private ArrayList<Long> queryTagIds(long docId) {
        ArrayList<Long> tagIds = null;
        if (docId > 0) {
            Cursor tagCursor = context.getContentResolver().query(DocumentTagUris.contentUri,
                    new String[] {"tag_id"}, "document_id"
                            + " = " + docId,
                    null, null);
            if (tagCursor != null) {
                tagIds = new ArrayList<Long>();
                while (tagCursor.moveToNext()) {
                    long id = tagCursor.getLong(0);
                    tagIds.add(id);
                }
                tagCursor.close();
            }
        }
        return tagIds;
    }

    /**
     * Finds the page size row whose width and height equal the item's parsed size, and inserts a
     * row named by the item's PDF title when none matches. Returns 0 when either dimension is 0 or
     * below, as with "0x0". If the insert yields no id, it falls back to
     * DialogHelper.getDefaultPageSizeId.
     */
    private long resolvePageSizeId(final DocSyncItem doc) {
        long id = 0;

        float width = doc.parseWidth(doc.getPdfSize());
        float height = doc.parseHeight(doc.getPdfSize());
        if (width <= 0 || height <= 0) {
            return id;
        }
        Cursor cursor = resolver.query(PdfSizeColumns.contentUri, new String[] {"_id"},
                "pdf_width = " + width + " AND pdf_height = " + height, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            } else {
                id = -1;
            }
            cursor.close();
        } else {
            id = -1;
        }
        if (id <= 0) {
            String title = doc.getPdfTitle();
            ContentValues values = new ContentValues();
            values.put("name", title);
            values.put("pdf_height", height);
            values.put("pdf_width", width);
            Uri uri = resolver.insert(PdfSizeColumns.contentUri, values);
            if (uri != null) {
                id = ContentUris.parseId(uri);
            }
            if (id <= 0) {
                id = DialogHelper.getDefaultPageSizeId(context);
            }
        }
        return id;
    }

}
