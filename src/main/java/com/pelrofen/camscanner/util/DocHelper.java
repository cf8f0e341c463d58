package com.pelrofen.camscanner.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;

/**
 * Document, page, tag and account facts read from and written to the documents provider.
 */
public class DocHelper {
    private static final String TAG = "DocHelper";

    /** Pages and documents in sync states 2 and 5 are deleted ones waiting for the server. */
    private static final String LIVE = "sync_state != 2 AND sync_state != 5";

    /** The first column of the first row, or null when there is none. */
    private static String queryString(Context context, Uri uri, String column, String selection, String[] args, String order) {
        Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, selection, args, order);
        String value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    private static long queryLong(Context context, Uri uri, String column, String selection, String[] args, String order) {
        String value = queryString(context, uri, column, selection, args, order);
        return value == null ? -1 : Long.parseLong(value);
    }

    private static int count(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[] {"_id"}, selection, args, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    private static void updateDoc(Context context, long docId, ContentValues values) {
        context.getContentResolver().update(ContentUris.withAppendedId(DocUris.contentUri, docId), values, null, null);
    }

    /** The document's first page, or -1 when it has none. */
    public static long getPageId(Context context, long docId) {
        return queryLong(context, ImageProvider.getPagesUri(docId), "_id", LIVE, null, "page_num ASC");
    }

    /** The page's number in its document (from 1), or -1 when the page is gone. */
    public static int getPageNumber(Context context, long imageId) {
        return (int) queryLong(context, ContentUris.withAppendedId(ImageProvider.contentUri, imageId), "page_num", null, null, null);
    }

    /** After pages were added or taken away by the user: the page count, and modified now. */
    public static void updateDocInfo(Context context, long docId) {
        ContentValues values = new ContentValues();
        values.put("pages", count(context, ImageProvider.getPagesUri(docId), LIVE, null));
        values.put("modified", System.currentTimeMillis());
        updateDoc(context, docId, values);
    }

    /** After a sync changed the document's pages: the page count, and state 1 so its PDF is made again. */
    public static void refreshDocument(Context context, long docId) {
        ContentValues values = new ContentValues();
        values.put("pages", count(context, ImageProvider.getPagesUri(docId), LIVE, null));
        values.put("state", 1);
        updateDoc(context, docId, values);
    }

    /** The page's image changed: its document's PDF is out of date (state 1). */
    public static void updateDocState(Context context, long imageId) {
        long docId = queryLong(context, ContentUris.withAppendedId(ImageProvider.contentUri, imageId), "document_id", null, null, null);
        if (docId > 0) {
            ContentValues values = new ContentValues();
            values.put("state", 1);
            updateDoc(context, docId, values);
        }
    }

    /** The document's thumbnail, made again from its first page. */
    public static void refreshDocThumb(Context context, long docId) {
        String thumb = queryString(context, ImageProvider.getPagesUri(docId), "thumb_data", LIVE, null, "page_num ASC");
        SyncUtil.createDocThumbFromPage(context, docId, thumb);
    }

    /** A document whose pages are all gone is deleted like one the user deletes. */
    public static void handleEmptyDoc(Context context, long docId) {
        Logger.info(TAG, "handleEmptyDoc " + docId);
        SyncUtil.updateDocSyncStateWithFlag(context, docId, 2, true, false);
    }

    /** The documents a user sees: all but those deleted. */
    public static int getDocumentCount(Context context) {
        return count(context, DocUris.contentUri, LIVE, null);
    }

    /** The sync state of the document, -1 when it is gone. */
    public static int getDocSyncState(Context context, long docId) {
        return (int) queryLong(context, ContentUris.withAppendedId(DocUris.contentUri, docId), "sync_state", null, null, null);
    }

    /** The document that holds the page with this sync id, or -1. */
    public static long getDocIdBySync(Context context, String imageSyncId) {
        return queryLong(context, ImageProvider.contentUri, "document_id", "sync_image_id = ?", new String[] {imageSyncId}, null);
    }

    /** {min, max} ink versions of the page, or null when the page is gone. */
    public static float[] getInkMinAndMaxVersion(Context context, long imageId) {
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(ImageProvider.contentUri, imageId),
                new String[] {"min_version", "max_version"}, null, null, null);
        float[] versions = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                versions = new float[] {cursor.getFloat(0), cursor.getFloat(1)};
            }
            cursor.close();
        }
        return versions;
    }

    public static int getAccountState(Context context, long accountId) {
        return (int) queryLong(context, ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId), "account_state", null, null, null);
    }

    public static void setAccountState(Context context, long accountId, int state) {
        ContentValues values = new ContentValues();
        values.put("account_state", state);
        context.getContentResolver().update(ContentUris.withAppendedId(SyncAccountsColumns.contentUri, accountId), values, null, null);
    }

    public static boolean isTagExisting(Context context, long tagId) {
        return count(context, ContentUris.withAppendedId(TagsColumns.contentUri, tagId), null, null) > 0;
    }

    public static String getTagTitle(Context context, long tagId) {
        return queryString(context, ContentUris.withAppendedId(TagsColumns.contentUri, tagId), "title", null, null, null);
    }

    /** Each document gets exactly the given tags, and goes to the server again. */
    public static void updateTags(Context context, ArrayList<Long> docIds, ArrayList<Long> tagIds) {
        ContentResolver resolver = context.getContentResolver();
        for (Long docId : docIds) {
            resolver.delete(DocumentTagUris.contentUri, "document_id = ?", new String[] {String.valueOf(docId)});
            for (Long tagId : tagIds) {
                ContentValues values = new ContentValues();
                values.put("document_id", docId);
                values.put("tag_id", tagId);
                resolver.insert(DocumentTagUris.contentUri, values);
            }
            SyncUtil.updateDocSyncState(context, docId, 3, true);
        }
    }

    /** The document lists load again. */
    public static void refreshDocuments(Context context) {
        context.getContentResolver().notifyChange(DocUris.contentUri, null);
    }

    /** A new document password: the documents locked with the old one take the new one. */
    public static void onPasswordSet(Context context, String encryptedPassword) {
        ContentValues values = new ContentValues();
        values.put("password", encryptedPassword);
        context.getContentResolver().update(DocUris.contentUri, values, "password IS NOT NULL AND password != ''", null);
        refreshDocuments(context);
    }

    /**
     * At the logout of a special account: its documents, pages, tags and their files leave the
     * device, since their rights go with the account.
     */
    public static void clearSpecialAccountData(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] account = {String.valueOf(SyncUtil.getAccountId(context))};
        Cursor cursor = resolver.query(DocUris.contentUri, new String[] {"_id"}, "sync_account_id = ?", account, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String[] docId = {cursor.getString(0)};
                SyncUtil.deleteDocImageFiles(context, cursor.getLong(0));
                resolver.delete(DocumentTagUris.contentUri, "document_id = ?", docId);
                resolver.delete(ImageProvider.contentUri, "document_id = ?", docId);
            }
            cursor.close();
        }
        resolver.delete(DocUris.contentUri, "sync_account_id = ?", account);
        resolver.delete(TagsColumns.contentUri, "sync_account_id = ?", account);
        Logger.info(TAG, "clearSpecialAccountData " + account[0]);
    }

    /**
     * The file a share sends: one document's PDF, or else a zip named after the title holding the
     * documents' PDFs (isPdf) or their page images. Null when nothing could be written.
     */
    public static Uri createShareUri(Context context, ArrayList<com.pelrofen.datastruct.DocumentListItem> items, String title,
            boolean isPdf) {
        ArrayList<String> files = new ArrayList<String>();
        for (com.pelrofen.datastruct.DocumentListItem item : items) {
            if (isPdf) {
                files.add(item.pdfPath != null ? item.pdfPath : queryString(context,
                        ContentUris.withAppendedId(DocUris.contentUri, item.getDocId()), "_data", null, null, null));
            } else {
                Cursor cursor = context.getContentResolver().query(ImageProvider.getPagesUri(item.getDocId()),
                        new String[] {"_data"}, LIVE, null, "page_num ASC");
                while (cursor.moveToNext()) {
                    files.add(cursor.getString(0));
                }
                cursor.close();
            }
        }
        if (files.size() == 1) {
            return Logger.isFileExists(files.get(0)) ? Uri.fromFile(new java.io.File(files.get(0))) : null;
        }
        new java.io.File(Logger.TEMP_DIR).mkdirs();
        java.io.File zip = new java.io.File(Logger.TEMP_DIR, DialogHelper.getValidFileName(title) + ".zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            java.util.HashSet<String> names = new java.util.HashSet<String>();
            for (String path : files) {
                if (path == null) {
                    continue;
                }
                java.io.File file = new java.io.File(path);
                if (!file.isFile()) {
                    continue;
                }
                String name = file.getName();
                for (int n = 2; !names.add(name); n++) {
                    name = n + "_" + file.getName();
                }
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                java.nio.file.Files.copy(file.toPath(), out);
                out.closeEntry();
            }
            out.close();
        } catch (java.io.IOException e) {
            Logger.error(TAG, "createShareUri", e);
            return null;
        }
        return Uri.fromFile(zip);
    }
}
