/*
 * Copies rows from an older scanner database (dbSrc) into the current app's content providers,
 * giving every copied row a new id and mapping old ids to new ones. A caller typically gets the
 * old account id with getOldAccountId and builds a page-size map with importPdfSizeTable. It then
 * imports tags and documents, and passes the document map to importImagesTable2, which fills an
 * old-to-new image id map. importGraphicsTable and importPagemarkTable use that image map,
 * importNotesTable uses the graphics map, and importMtagsTable joins the document and tag maps.
 * Most rows are inserted at once through ContentResolver.insert, but notes and document-tag links
 * are only queued in the cpos list, which the caller must apply itself. Each method checks
 * dbSrc.getVersion() to decide which tables and columns exist.
 */
package com.pelrofen.tsapp.dbupgrade;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.DocumentTagUris;
import com.pelrofen.camscanner.provider.GraphicsProvider;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.NotePathColumns;
import com.pelrofen.camscanner.provider.PageMarkColumns;
import com.pelrofen.camscanner.provider.PdfSizeColumns;
import com.pelrofen.camscanner.provider.TagsColumns;
import com.pelrofen.datastruct.PaperSize;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;
import com.pelrofen.api.CompactUuid;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stateless holder of static import steps; the only data passed between steps is the HashMaps each
 * method returns and the next one takes as input.
 */
public class DBRestoreUtil {

    private static final String TAG = "DBRestoreUtil";

    /**
     * Returns the _id of the first sync_accounts row with account_state 1, or -1 if context or
     * dbSrc is null, the schema is older than version 9, or no row matches. The result feeds the
     * oldUserId arguments below, where -1 yields the selection "sync_account_id = -1".
     */
    public static long getOldAccountId(Context context, SQLiteDatabase dbSrc) {
        long userId = -1;
        // The sync_accounts table is only read from schema version 9 on, so older databases always
        // report -1.
        if (context != null && dbSrc != null && dbSrc.getVersion() >= 9) {
            String selection = "account_state= 1";
            Cursor cursor = dbSrc.query("sync_accounts", new String[]{
                    "_id"
            }, selection, null, null, null, null);
            if (cursor != null) {
                // An empty result gives -1; if several accounts match, whichever row the query
                // returns first is used, as no sort order is given.
                userId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
                cursor.close();
            }
        }
        Logger.debug(TAG, "getOldAccountId() = " + userId);
        return userId;
    }

    /**
     * Inserts each qualifying documents row into DocUris and returns a map from the old document
     * _id to the id parsed from the returned Uri. Rows that are filtered out, skipped or fail to
     * insert are absent from the map, so importImagesTable2 and importMtagsTable later drop
     * everything that points at them. importMetaData decides whether passwords are copied and
     * whether the default page size is reset; pageSizeMap comes from importPdfSizeTable.
     */
    public static HashMap<Long, Long> importDocumentsTable2(Context context, SQLiteDatabase dbSrc, boolean importMetaData, long newUserId, long oldUserId, HashMap<Long, Long> pageSizeMap) {
        HashMap<Long, Long> idMap = new HashMap();
        Logger.debug(TAG, "importDocumentsTable()");
        String selection;
        if (dbSrc != null) {
            Cursor cursor = null;
            try {
                int dbVersion = dbSrc.getVersion();
                if (dbVersion >= 9) {
                    selection = "sync_account_id = " + oldUserId + " AND " + "sync_state" + " != " + 2 + " AND " + "sync_state" + " != " + -1;
                    selection = new StringBuilder(String.valueOf(selection)).append(" AND ").append("sync_state").append(" != ").append(5).toString();
                    if (dbVersion >= 12) {
                        selection = new StringBuilder(String.valueOf(selection)).append(" AND ").append("belong_state").append(" != ").append(1).toString();
                    }
                    Logger.debug(TAG, "dbVersion >= 9 " + selection);
                } else {
                    Logger.debug(TAG, "dbVersion = " + dbVersion);
                    // Before version 9 there are no sync columns, so a null selection reads every
                    // document.
                    selection = null;
                }
                cursor = dbSrc.query("documents", null, selection, null, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    Logger.debug(TAG, "doc num = " + count);
                    if (count != 0) {
                        // The resolver and one ContentValues are reused for every row; the values
                        // are cleared at the end of each row.
                        ContentResolver cr = context.getContentResolver();
                        ContentValues values = new ContentValues();
                        if (importMetaData) {
                            DialogHelper.setDefaultPageSizeId(context, 0L);
                        }
                        // Read once and used as the fallback for every row whose page size cannot
                        // be mapped.
                        long defaultPageSize = DialogHelper.getDefaultPageSizeId(context);
                        while (cursor.moveToNext()) {
                            long totalPage = cursor.getLong(cursor.getColumnIndex("pages"));
                            // Documents with zero or negative page counts are skipped and never
                            // enter idMap, so their pages are not imported either.
                            if (totalPage <= 0) {
                                continue;
                            } else {
                                int belongState = cursor.getColumnIndex("belong_state");
                                // getColumnIndex returns -1 when the column is absent, so the
                                // check passes on schemas without belong_state; otherwise rows
                                // with value 1 are skipped even though the SQL filter also
                                // excludes them.
                                if (belongState < 0 || cursor.getInt(belongState) != 1) {
                                    long oldDocId = cursor.getLong(cursor.getColumnIndex("_id"));
                                    // The title is passed through Logger.getValidTitle rather than
                                    // copied as is.
                                    values.put("title", Logger.getValidTitle(context, cursor.getString(cursor.getColumnIndex("title"))));
                                    DatabaseUtils.cursorLongToContentValues(cursor, "created", values);
                                    DatabaseUtils.cursorLongToContentValues(cursor, "modified", values);
                                    DatabaseUtils.cursorIntToContentValues(cursor, "pages", values);
                                    DatabaseUtils.cursorIntToContentValues(cursor, "state", values);
                                    Long pageSizeId = null;
                                    Long newPageSize;
                                    // From version 9 page_size is read as a long: 0 maps to the
                                    // default, and any other id is looked up in pageSizeMap,
                                    // falling back to the default if absent. Example: page_size 4
                                    // with pageSizeMap {4=17} stores 17; with an empty map it
                                    // stores defaultPageSize.
                                    if (dbVersion >= 9) {
                                        pageSizeId = cursor.getLong(cursor.getColumnIndex("page_size"));
                                        if (pageSizeId == 0) {
                                            values.put("page_size", Long.valueOf(defaultPageSize));
                                        } else {
                                            newPageSize = (Long) pageSizeMap.get(pageSizeId);
                                            if (newPageSize == null) {
                                                values.put("page_size", Long.valueOf(defaultPageSize));
                                            } else {
                                                values.put("page_size", newPageSize);
                                            }
                                        }
                                    } else {
                                        // Older schemas store page_size as an int, and it is
                                        // always looked up, including 0, because
                                        // importPdfSizeTable keys the map by the index into
                                        // PaperSize.getPaperSizes() for those versions.
                                        pageSizeId = Long.valueOf((long) cursor.getInt(cursor.getColumnIndex("page_size")));
                                        newPageSize = (Long) pageSizeMap.get(pageSizeId);
                                        if (newPageSize == null) {
                                            values.put("page_size", Long.valueOf(defaultPageSize));
                                        } else {
                                            values.put("page_size", newPageSize);
                                        }
                                    }
                                    DatabaseUtils.cursorIntToContentValues(cursor, "page_orientation", values);
                                    DatabaseUtils.cursorLongToContentValues(cursor, "tag_id", values);
                                    // The document password is copied only when importMetaData is
                                    // set, while the page margin is copied whenever the column
                                    // exists (version 5 and above).
                                    if (dbVersion >= 5) {
                                        if (importMetaData) {
                                            DatabaseUtils.cursorStringToContentValues(cursor, "password", values);
                                        }
                                        DatabaseUtils.cursorIntToContentValues(cursor, "page_margin", values);
                                    }
                                    if (dbVersion >= 6 && importMetaData) {
                                        DatabaseUtils.cursorStringToContentValues(cursor, "password_pdf", values);
                                    }
                                    if (dbVersion >= 9) {
                                        DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data1", values);
                                    }
                                    // Every imported document is moved to the new account,
                                    // receives a fresh compact sync id and gets sync_state 1,
                                    // whatever its sync state in the source database.
                                    values.put("sync_account_id", Long.valueOf(newUserId));
                                    values.put("sync_doc_id", CompactUuid.newCompactId());
                                    values.put("sync_state", Integer.valueOf(1));
                                    // The thumbnail blob is put only when non-null; because values
                                    // is cleared after each row, a null thumbnail leaves the
                                    // column unset instead of inheriting the previous row's.
                                    byte[] imageByte = cursor.getBlob(cursor.getColumnIndex("minithumb_data"));
                                    if (imageByte != null) {
                                        values.put("minithumb_data", imageByte);
                                    }
                                    // Each document is inserted immediately rather than batched,
                                    // because its new id is needed in idMap before images are
                                    // imported.
                                    Uri docUri = cr.insert(DocUris.contentUri, values);
                                    if (docUri != null) {
                                        idMap.put(Long.valueOf(oldDocId), Long.valueOf(ContentUris.parseId(docUri)));
                                    }
                                    // Clearing is required because several columns are put only
                                    // conditionally and would otherwise carry over into the next
                                    // row.
                                    values.clear();
                                }
                            }
                        }
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                }
            } catch (SQLiteException e) {
                Logger.error("importDocumentsTable SQLiteException ", e);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return idMap;
    }

    /**
     * Inserts each images row whose document was imported, giving it a fresh compact id that
     * serves as both sync_image_id and the base of its new file names. Returns a map from old file
     * names to new file names, and fills imageIdMap with old image _id to new id for schema
     * version 9 and above. idMap must come from importDocumentsTable2.
     */
    public static HashMap<String, String> importImagesTable2(Context context, SQLiteDatabase dbSrc, ArrayList<ContentProviderOperation> cpos, HashMap<Long, Long> idMap, long newUserId, long oldUserId, HashMap<Long, Long> imageIdMap) {
        Logger.debug(TAG, "start importImagesTable()");
        long start_time = System.currentTimeMillis();
        HashMap<String, String> imageNameMap = new HashMap();
        String selection;
        String _data;
        String thumb_data;
        String raw_data;
        String imgName;
        if (dbSrc != null) {
            try {
                // This preference decides which location Logger.buildImageDataPath uses for the
                // main image file.
                boolean hasGallery = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_SAVE_TO_GALLERY", false);
                int dbVersion = dbSrc.getVersion();
                if (dbVersion >= 9) {
                    // Example with oldUserId 3: "sync_account_id = 3 AND sync_state != 2 AND
                    // sync_state != 5"; unlike documents, images with sync_state -1 are kept here.
                    selection = "sync_account_id = " + oldUserId + " AND " + "sync_state" + " != " + 2 + " AND " + "sync_state" + " != " + 5;
                    Logger.debug(TAG, "dbVersion >= 9 " + selection);
                } else {
                    selection = null;
                }
                Cursor cursor = dbSrc.query("images", null, selection, null, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    Logger.debug(TAG, "image num = " + count);
                    if (count == 0) {
                        cursor.close();
                        return imageNameMap;
                    } else {
                        while (cursor.moveToNext()) {
                            long oldDocId = cursor.getLong(cursor.getColumnIndex("document_id"));
                            // Rows with a document_id of 0 or less are skipped silently; rows
                            // whose document was not imported are skipped with a log.
                            if (oldDocId > 0) {
                                Long newDocIdObj = (Long) idMap.get(Long.valueOf(oldDocId));
                                if (newDocIdObj == null) {
                                    Logger.debug(TAG, "the doc is not exist");
                                } else {
                                    long newDocId = newDocIdObj.longValue();
                                    ContentValues values = new ContentValues();
                                    values.put("document_id", Long.valueOf(newDocId));
                                    _data = cursor.getString(cursor.getColumnIndex("_data"));
                                    thumb_data = cursor.getString(cursor.getColumnIndex("thumb_data"));
                                    raw_data = cursor.getString(cursor.getColumnIndex("raw_data"));
                                    // Example: a new id X gives extendName "X.jpg"; the old main,
                                    // thumbnail and raw file names all map to "X.jpg", and their
                                    // new paths differ only in the directory chosen by the
                                    // build*Path helpers.
                                    imgName = CompactUuid.newCompactId();
                                    String extendName = imgName + ".jpg";
                                    // Old file names all map to the new image name
                                    imageNameMap.put(Logger.getFileName(_data), extendName);
                                    _data = Logger.buildImageDataPath(hasGallery, extendName);
                                    imageNameMap.put(Logger.getFileName(thumb_data), extendName);
                                    thumb_data = Logger.buildThumbDataPath(extendName);
                                    imageNameMap.put(Logger.getFileName(raw_data), extendName);
                                    raw_data = Logger.buildRawDataPath(extendName);
                                    values.put("_data", _data);
                                    values.put("thumb_data", thumb_data);
                                    values.put("raw_data", raw_data);
                                    // enhance_mode is not copied; every imported image is stored
                                    // with -2.
                                    values.put("enhance_mode", Integer.valueOf(-2));
                                    DatabaseUtils.cursorStringToContentValues(cursor, "note", values);
                                    DatabaseUtils.cursorIntToContentValues(cursor, "page_num", values);
                                    DatabaseUtils.cursorIntToContentValues(cursor, "status", values);
                                    if (dbVersion >= 9) {
                                        String srcOcrBorder = cursor.getString(cursor.getColumnIndex("ocr_border"));
                                        String srcNoink = cursor.getString(cursor.getColumnIndex("image_backup"));
                                        // An empty OCR border is stored as ""; otherwise its file
                                        // becomes imgName + ".ocr" under SyncUtil.buildDocPath and
                                        // the old name is added to the name map.
                                        if (TextUtils.isEmpty(srcOcrBorder)) {
                                            srcOcrBorder = "";
                                        } else {
                                            imageNameMap.put(Logger.getFileName(srcOcrBorder), imgName + ".ocr");
                                            srcOcrBorder = SyncUtil.buildDocPath(imgName + ".ocr");
                                        }
                                        values.put("ocr_border", srcOcrBorder);
                                        DatabaseUtils.cursorStringToContentValues(cursor, "ocr_result", values);
                                        // ocr_result_user exists only from version 14, so it is
                                        // read only then.
                                        if (dbVersion >= 14) {
                                            DatabaseUtils.cursorStringToContentValues(cursor, "ocr_result_user", values);
                                        }
                                        DatabaseUtils.cursorStringToContentValues(cursor, "image_titile", values);
                                        DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data1", values);
                                        DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data2", values);
                                        DatabaseUtils.cursorLongToContentValues(cursor, "created_time", values);
                                        DatabaseUtils.cursorLongToContentValues(cursor, "last_modified", values);
                                        // An empty image_backup is stored as ""; otherwise its old
                                        // file name maps to the same "X.jpg" as the main image,
                                        // and the new path comes from SyncUtil.buildThumbPath.
                                        if (TextUtils.isEmpty(srcNoink)) {
                                            srcNoink = "";
                                        } else {
                                            Logger.info(TAG, "importImagesTable old noink = " + srcNoink);
                                            imageNameMap.put(Logger.getFileName(srcNoink), extendName);
                                            srcNoink = SyncUtil.buildThumbPath(extendName);
                                            Logger.info(TAG, "importImagesTable new noink = " + srcNoink);
                                        }
                                        float minVersion = cursor.getFloat(cursor.getColumnIndex("min_version"));
                                        float maxVersion = cursor.getFloat(cursor.getColumnIndex("max_version"));
                                        values.put("min_version", Float.valueOf(minVersion));
                                        values.put("max_version", Float.valueOf(maxVersion));
                                        values.put("image_backup", srcNoink);
                                    }
                                    values.put("sync_account_id", Long.valueOf(newUserId));
                                    values.put("sync_image_id", imgName);
                                    values.put("sync_state", Integer.valueOf(1));
                                    // Each image is inserted immediately so its new id can be
                                    // recorded for graphics and page marks.
                                    Uri uriImage = context.getContentResolver().insert(ImageProvider.contentUri, values);
                                    // The id map is filled only from version 9, which is also the
                                    // lowest version importGraphicsTable and importPagemarkTable
                                    // accept.
                                    if (dbVersion >= 9 && uriImage != null) {
                                        imageIdMap.put(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))), Long.valueOf(ContentUris.parseId(uriImage)));
                                    }
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            } catch (SQLiteException e) {
                // On an SQLiteException the names collected so far are still returned and images
                // already inserted remain.
                Logger.error("importImagesTable SQLiteException ", e);
            }
            Logger.debug(TAG, "importImagesTable consume = " + (System.currentTimeMillis() - start_time));
            return imageNameMap;
        }
        return imageNameMap;
    }

    /**
     * Copies tags rows, renumbering tag_num upward from tagNumStart in source order (tag_num
     * ascending from version 7). A tag whose title exactly matches a default title receives that
     * default's fixed sync id only if no earlier tag has claimed it; later matches get fresh
     * compact ids. Returns old tag _id to new id for importMtagsTable.
     */
    public static HashMap<Long, Long> importTagsTable(Context context, SQLiteDatabase dbSrc, int tagNumStart, long newUserId, long oldUserId, boolean isBackUpTag) {
        HashMap<Long, Long> idMap = new HashMap();
        if (dbSrc != null) {
            try {
                String sortOrder;
                int dbVersion = dbSrc.getVersion();
                if (dbVersion >= 7) {
                    sortOrder = "tag_num ASC";
                } else {
                    sortOrder = null;
                }
                String selction = null;
                if (dbVersion >= 9) {
                    // From version 9 only the old account's tags whose sync_state is not 2 are
                    // read; earlier schemas read every tag.
                    selction = "sync_account_id = " + oldUserId + " AND " + "sync_state" + " != " + 2;
                    Logger.debug(TAG, "dbVersion >= 9 " + selction);
                }
                Cursor cursor = dbSrc.query("tags", null, selction, null, null, null, sortOrder);
                if (cursor != null) {
                    int count = cursor.getCount();
                    Logger.debug(TAG, "tag num = " + count);
                    if (count == 0) {
                        cursor.close();
                    } else {
                        ContentValues values = new ContentValues();
                        ContentResolver cr = context.getContentResolver();
                        // Indexed by findTagSyncIndex, so it must have at least as many slots as
                        // ScannerApplication.DEFAULT_TAG_TITLES and tagSyncIds, which are read as parallel
                        // arrays.
                        int[] syncTagsNum = new int[5];
                        String[] tagSyncIds = ScannerApplication.DEFAULT_TAG_SYNC_IDS;
                        // Unless isBackUpTag is set, tags already in the provider are counted per
                        // built-in sync id first, so an imported default-titled tag does not reuse
                        // a sync id that is already taken. Example: one existing tag with
                        // tagSyncIds[1] sets syncTagsNum[1] to 1, so an imported tag titled
                        // DEFAULT_TAG_TITLES[1] raises it to 2 and gets a new compact id.
                        if (!(isBackUpTag || isBackUpTag)) {
                            // Count existing tags that already use each built-in sync id
                            Cursor cursorTemp = cr.query(TagsColumns.contentUri, new String[]{
                                    "_id", "sync_tag_id"
                            }, null, null, "tag_num ASC");
                            int length = tagSyncIds.length;
                            if (cursorTemp != null) {
                                while (cursorTemp.moveToNext()) {
                                    int i = 0;
                                    while (i < length) {
                                        Logger.info(TAG, "tagSyncIds[" + i + "] = " + tagSyncIds[i]);
                                        // Column 1 is sync_tag_id from the projection; the break
                                        // makes each existing tag count toward at most one slot.
                                        if (tagSyncIds[i].equals(cursorTemp.getString(1))) {
                                            syncTagsNum[i]++;
                                            break;
                                        }
                                        i++;
                                    }
                                }
                                cursorTemp.close();
                            }
                        }
                        // The counter advances for every source row, including rows whose insert
                        // fails, so tag_num values can have gaps.
                        int tagNumStart2 = tagNumStart;
                        while (cursor.moveToNext()) {
                            // _id is read through the ContentValues and then removed so the
                            // provider assigns a new id rather than reusing the old one.
                            DatabaseUtils.cursorLongToContentValues(cursor, "_id", values);
                            long oldTagId = values.getAsLong("_id").longValue();
                            values.remove("_id");
                            DatabaseUtils.cursorStringToContentValues(cursor, "title", values);
                            String tagTitle = values.getAsString("title");
                            if (dbVersion >= 9) {
                                DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data1", values);
                                DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data2", values);
                            }
                            values.put("tag_num", Integer.valueOf(tagNumStart2));
                            values.put("sync_account_id", Long.valueOf(newUserId));
                            int syncTagsIndex = findTagSyncIndex(tagTitle);
                            if (syncTagsIndex != -1) {
                                syncTagsNum[syncTagsIndex]++;
                                // A count of exactly 1 means this tag is the first claimant of the
                                // built-in slot, existing tags included.
                                if (syncTagsNum[syncTagsIndex] == 1) {
                                    values.put("sync_tag_id", tagSyncIds[syncTagsIndex]);
                                } else {
                                    values.put("sync_tag_id", CompactUuid.newCompactId());
                                }
                            } else {
                                values.put("sync_tag_id", CompactUuid.newCompactId());
                            }
                            values.put("sync_state", Integer.valueOf(1));
                            tagNumStart2++;
                            Uri uriTag = cr.insert(TagsColumns.contentUri, values);
                            if (uriTag != null) {
                                idMap.put(Long.valueOf(oldTagId), Long.valueOf(ContentUris.parseId(uriTag)));
                            }
                            values.clear();
                        }
                        cursor.close();
                    }
                }
            } catch (SQLiteException e) {
                // Returns whatever tags were mapped before the failure.
                Logger.error("importTagsTable SQLiteException ", e);
                return idMap;
            }
        }
        return idMap;
    }

    /**
     * Builds a map from old pdfsize ids to ids in the current PdfSizeColumns provider for
     * importDocumentsTable2. From version 9, with importMetaData every source row is inserted as a
     * new record; without it each nonzero id is matched by width and height or inserted. Before
     * version 9 no table is read, and the indexes of PaperSize.getPaperSizes() act as the old ids.
     */
    public static HashMap<Long, Long> importPdfSizeTable(Context context, SQLiteDatabase dbSrc, boolean importMetaData) {
        int i = 0;
        HashMap<Long, Long> idMap = new HashMap();
        if (context != null && dbSrc != null) {
            long newId;
            PaperSize[] tmpPaperSize;
            if (dbSrc.getVersion() >= 9) {
                Logger.debug(TAG, "importPdfSizeTable dbVersion >= 9");
                Cursor cursor = dbSrc.query("pdfsize", new String[]{
                        "_id", "name", "pdf_width", "pdf_height"
                }, null, null, null, null, null);
                if (cursor != null) {
                    ContentValues values = new ContentValues();
                    // values is cleared at the start of each metadata insert, so a row never
                    // carries columns from the previous one.
                    while (cursor.moveToNext()) {
                        long oldId = cursor.getLong(cursor.getColumnIndex("_id"));
                        if (importMetaData) {
                            values.clear();
                            DatabaseUtils.cursorStringToContentValues(cursor, "name", values);
                            DatabaseUtils.cursorIntToContentValues(cursor, "pdf_width", values);
                            DatabaseUtils.cursorIntToContentValues(cursor, "pdf_height", values);
                            Uri uri = context.getContentResolver().insert(PdfSizeColumns.contentUri, values);
                            if (uri != null) {
                                newId = ContentUris.parseId(uri);
                                Logger.debug(TAG, "pdfsize oldId = " + oldId + " newId = " + newId);
                                idMap.put(Long.valueOf(oldId), Long.valueOf(newId));
                            }
                        } else if (oldId != 0) {
                            // Positions 1 to 3 follow the projection order: name, pdf_width,
                            // pdf_height.
                            newId = findPdfSizeId(context, cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
                            Logger.debug(TAG, "pdfsize oldId = " + oldId + " newId = " + newId);
                            idMap.put(Long.valueOf(oldId), Long.valueOf(newId));
                        }
                    }
                    cursor.close();
                }
            } else {
                Logger.debug(TAG, "importPdfSizeTable dbVersion < 9");
                if (importMetaData) {
                    tmpPaperSize = PaperSize.getPaperSizes();
                    while (i < tmpPaperSize.length) {
                        // newId holds the array index, which serves as the old id key. Example:
                        // the third paper size has index 2, so the map gets 2 mapped to the newly
                        // inserted id.
                        newId = (long) i;
                        long newIdX = insertPdfSizeRecord(context, tmpPaperSize[i].name, tmpPaperSize[i].width, tmpPaperSize[i].height);
                        Logger.debug(TAG, "oldId = " + newId + " newId = " + newIdX);
                        idMap.put(Long.valueOf(newId), Long.valueOf(newIdX));
                        i++;
                    }
                } else {
                    tmpPaperSize = PaperSize.getPaperSizes();
                    while (i < tmpPaperSize.length) {
                        newId = (long) i;
                        // Same index keys as above, but an existing record with equal dimensions
                        // is reused when one is found.
                        long newIdY = findPdfSizeId(context, tmpPaperSize[i].name, tmpPaperSize[i].width, tmpPaperSize[i].height);
                        Logger.debug(TAG, "oldId = " + newId + " newId = " + newIdY);
                        idMap.put(Long.valueOf(newId), Long.valueOf(newIdY));
                        i++;
                    }
                }
            }
        }
        return idMap;
    }

    /**
     * Returns the _id of the first provider record with the same width and height, ignoring the
     * name; if none is found, or the id is below 1, it inserts a record with the given name and
     * dimensions instead. The result can be 0 when that insert returns no Uri.
     */
    private static long findPdfSizeId(Context context, String title, int width, int height) {
        long id = 0;
        String[] projection = new String[]{
                "_id", "name", "pdf_width", "pdf_height"
        };
        StringBuilder selectionBuilder = new StringBuilder();
        // Builds "pdf_width=? AND pdf_height=?", with the values bound as strings in the next
        // call.
        selectionBuilder.append("pdf_width").append("=?").append(" AND ").append("pdf_height").append("=?");
        String selection = selectionBuilder.toString();
        Cursor cursor = context.getContentResolver().query(PdfSizeColumns.contentUri, projection, selection, new String[]{
                String.valueOf(width), String.valueOf(height)
        }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            Logger.debug(TAG, "findPdfSizeId find id = " + id);
            cursor.close();
        }
        if (id < 1) {
            return insertPdfSizeRecord(context, title, width, height);
        }
        return id;
    }

    /**
     * Inserts one paper-size record and returns its new id, or 0 when the provider returns no Uri.
     */
    private static long insertPdfSizeRecord(Context context, String title, int width, int height) {
        Logger.debug(TAG, "findPdfSizeId not find id then create one record");
        long id = 0;
        ContentValues values = new ContentValues();
        values.put("name", title);
        values.put("pdf_width", Integer.valueOf(width));
        values.put("pdf_height", Integer.valueOf(height));
        Uri pdfSizeUri = context.getContentResolver().insert(PdfSizeColumns.contentUri, values);
        if (pdfSizeUri != null) {
            id = ContentUris.parseId(pdfSizeUri);
            Logger.debug(TAG, "insert id = " + id);
        }
        return id;
    }

    /**
     * For schema version 9 and above, inserts each graphics row whose image_id maps to a positive
     * new image id, and returns old graphics _id to new id for importNotesTable. imageIdMap must
     * already be filled by importImagesTable2.
     */
    public static HashMap<Long, Long> importGraphicsTable(Context pContext, SQLiteDatabase dbSrc, ArrayList<ContentProviderOperation> cpos, HashMap<Long, Long> imageIdMap) {
        Cursor cursor;
        HashMap<Long, Long> idMap = new HashMap();
        if (pContext != null && dbSrc != null && dbSrc.getVersion() >= 9) {
            cursor = dbSrc.query("graphics", null, null, null, null, null, null);
            if (cursor != null) {
                Logger.info(TAG, "importGraphicsTable count " + cursor.getCount());
                while (cursor.moveToNext()) {
                    long time = cursor.getLong(cursor.getColumnIndex("image_id"));
                    ContentValues contentvalues = new ContentValues();
                    Long newImageId = (Long) imageIdMap.get(Long.valueOf(time));
                    // Graphics whose image was not imported, or mapped to a nonpositive id, are
                    // skipped.
                    if (!(newImageId == null || newImageId.longValue() <= 0)) {
                        DatabaseUtils.cursorIntToContentValues(cursor, "pos_x", contentvalues);
                        DatabaseUtils.cursorIntToContentValues(cursor, "pos_y", contentvalues);
                        DatabaseUtils.cursorIntToContentValues(cursor, "width", contentvalues);
                        DatabaseUtils.cursorIntToContentValues(cursor, "height", contentvalues);
                        DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data1", contentvalues);
                        // scale and dpi exist only from version 10, so older rows are inserted
                        // without them.
                        if (dbSrc.getVersion() >= 10) {
                            DatabaseUtils.cursorDoubleToContentValues(cursor, "scale", contentvalues, "scale");
                            DatabaseUtils.cursorDoubleToContentValues(cursor, "dpi", contentvalues, "dpi");
                        }
                        contentvalues.put("image_id", newImageId);
                        Uri uri = pContext.getContentResolver().insert(GraphicsProvider.contentUri, contentvalues);
                        // The old _id is recorded only when the insert returned a Uri, so failed
                        // graphics drop their notes too.
                        long idx = cursor.getLong(cursor.getColumnIndex("_id"));
                        if (uri != null) {
                            idMap.put(Long.valueOf(idx), Long.valueOf(ContentUris.parseId(uri)));
                        }
                    }
                }
                cursor.close();
            }
        }
        return idMap;
    }

    /**
     * For schema version 9 and above, turns each notepath row whose graphics_id maps to a positive
     * new graphics id into an insert operation appended to cpos. Nothing is written here; the
     * caller must apply cpos after importGraphicsTable has run.
     */
    public static void importNotesTable(Context pContext, SQLiteDatabase dbSrc, ArrayList<ContentProviderOperation> cpos, HashMap<Long, Long> graphicsIdMap) {
        if (pContext != null && dbSrc != null && dbSrc.getVersion() >= 9) {
            Cursor cursor = dbSrc.query("notepath", null, null, null, null, null, null);
            if (cursor != null) {
                Logger.info(TAG, "importNotesTable count " + cursor.getCount());
                while (cursor.moveToNext()) {
                    long time = cursor.getLong(cursor.getColumnIndex("graphics_id"));
                    ContentValues contentvalues = new ContentValues();
                    Long newGraphicsId = (Long) graphicsIdMap.get(Long.valueOf(time));
                    // Notes whose graphics were not imported are skipped.
                    if (!(newGraphicsId == null || newGraphicsId.longValue() <= 0)) {
                        DatabaseUtils.cursorIntToContentValues(cursor, "pen_type", contentvalues);
                        DatabaseUtils.cursorIntToContentValues(cursor, "pen_color", contentvalues);
                        DatabaseUtils.cursorDoubleToContentValues(cursor, "pen_width", contentvalues, "pen_width");
                        DatabaseUtils.cursorStringToContentValues(cursor, "pen_points", contentvalues);
                        DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data1", contentvalues);
                        contentvalues.put("graphics_id", newGraphicsId);
                        cpos.add(ContentProviderOperation.newInsert(NotePathColumns.contentUri).withValues(contentvalues).build());
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Re-creates document-tag links by appending insert operations to cpos, using docMap from
     * importDocumentsTable2 and tagMap from importTagsTable. A link is queued only when both its
     * document and its tag were imported; nothing is written until the caller applies cpos.
     */
    public static void importMtagsTable(SQLiteDatabase dbSrc, ArrayList<ContentProviderOperation> cpos, HashMap<Long, Long> docMap, HashMap<Long, Long> tagMap) {
        if (dbSrc != null) {
            try {
                Cursor cursor = dbSrc.query("mtags", null, null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return;
                    }
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        // Both ids are read through ContentValues so they can be used as lookup
                        // keys and then overwritten with the new ids in the same object.
                        DatabaseUtils.cursorLongToContentValues(cursor, "document_id", values);
                        DatabaseUtils.cursorLongToContentValues(cursor, "tag_id", values);
                        long oldDocid = values.getAsLong("document_id").longValue();
                        long oldTagId = values.getAsLong("tag_id").longValue();
                        Long newDocId = (Long) docMap.get(Long.valueOf(oldDocid));
                        Long newTagId = (Long) tagMap.get(Long.valueOf(oldTagId));
                        Logger.info(TAG, "importMtagsTable docMap.get(oldDocId)=" + newDocId + " tagMap.get(oldTagId)=" + newTagId);
                        // A link whose document or tag was not imported is dropped without being
                        // queued.
                        if (!(newDocId == null || newTagId == null)) {
                            values.put("document_id", newDocId);
                            values.put("tag_id", newTagId);
                            cpos.add(ContentProviderOperation.newInsert(DocumentTagUris.contentUri).withValues(values).build());
                        }
                    }
                    cursor.close();
                }
            } catch (SQLiteException e) {
                Logger.error("importTagsTable SQLiteException ", e);
            }
        }
    }

    /**
     * Returns the position of an exact, case-sensitive title match in
     * ScannerApplication.DEFAULT_TAG_TITLES, or -1 if there is none.
     */
    private static int findTagSyncIndex(String tagTitle) {
        for (int i = 0; i < ScannerApplication.DEFAULT_TAG_TITLES.length; i++) {
            if (tagTitle.equals(ScannerApplication.DEFAULT_TAG_TITLES[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For schema version 11 and above, inserts each page_mark row whose page_id maps to a positive
     * new image id and returns old mark _id to new id. page_id is keyed on the old image _id, so
     * imageIdMap from importImagesTable2 is required.
     */
    public static HashMap<Long, Long> importPagemarkTable(Context pContext, SQLiteDatabase dbSrc, ArrayList<ContentProviderOperation> cpos, HashMap<Long, Long> imageIdMap) {
        Cursor cursor;
        HashMap<Long, Long> idMap = new HashMap();
        if (pContext != null && dbSrc != null && dbSrc.getVersion() >= 11) {
            cursor = dbSrc.query("page_mark", null, null, null, null, null, null);
            if (cursor != null) {
                Logger.info(TAG, "importPagemarkTable count " + cursor.getCount());
                while (cursor.moveToNext()) {
                    long time = cursor.getLong(cursor.getColumnIndex("page_id"));
                    ContentValues contentvalues = new ContentValues();
                    Long newImageId = (Long) imageIdMap.get(Long.valueOf(time));
                    // Marks on pages that were not imported are skipped.
                    if (!(newImageId == null || newImageId.longValue() <= 0)) {
                        DatabaseUtils.cursorStringToContentValues(cursor, "mark_text", contentvalues);
                        DatabaseUtils.cursorIntToContentValues(cursor, "mark_text_font_size", contentvalues);
                        DatabaseUtils.cursorIntToContentValues(cursor, "mark_text_color", contentvalues);
                        DatabaseUtils.cursorDoubleToContentValues(cursor, "mark_rect_width", contentvalues, "mark_rect_width");
                        DatabaseUtils.cursorDoubleToContentValues(cursor, "mark_rect_height", contentvalues, "mark_rect_height");
                        DatabaseUtils.cursorDoubleToContentValues(cursor, "mark_x", contentvalues, "mark_x");
                        DatabaseUtils.cursorDoubleToContentValues(cursor, "mark_y", contentvalues, "mark_y");
                        DatabaseUtils.cursorDoubleToContentValues(cursor, "mark_rotate", contentvalues, "mark_rotate");
                        DatabaseUtils.cursorIntToContentValues(cursor, "mark_index", contentvalues);
                        DatabaseUtils.cursorStringToContentValues(cursor, "mark_text_font", contentvalues);
                        DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data1", contentvalues);
                        DatabaseUtils.cursorStringToContentValues(cursor, "sync_extra_data2", contentvalues);
                        contentvalues.put("page_id", newImageId);
                        Uri uri = pContext.getContentResolver().insert(PageMarkColumns.contentUri, contentvalues);
                        // The old _id is recorded only for marks the provider accepted.
                        long idx = cursor.getLong(cursor.getColumnIndex("_id"));
                        if (uri != null) {
                            idMap.put(Long.valueOf(idx), Long.valueOf(ContentUris.parseId(uri)));
                        }
                    }
                }
                cursor.close();
            }
        }
        return idMap;
    }
}
