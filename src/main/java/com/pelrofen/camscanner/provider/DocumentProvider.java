package com.pelrofen.camscanner.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.datastruct.PaperSize;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.dbupgrade.DbUpgradeUtil;

import java.util.ArrayList;

/**
 * The documents database: documents, their pages (images), tags and the tables around them, at
 * the authority of ProviderAuthority. Every table takes its URI with or without a number; the
 * number is an _id, or for the routes that name a parent (a document's pages, an image's graphics
 * or marks, a graphic's strokes) the parent's id. Deletes do not cascade: the callers remove
 * dependent rows and files themselves.
 */
public class DocumentProvider extends ContentProvider {
    private static final String TAG = "DocumentProvider";

    /** The newest schema DBRestoreUtil knows: a backup of this database is read as version 14. */
    static final int DATABASE_VERSION = 14;

    /** Read by the backup, which closes the database before it copies the file. */
    public static SQLiteOpenHelper dbHelper;

    /**
     * Column suffix with its trailing separator, e.g. "pages" + INT gives "pages INTEGER DEFAULT
     * 0, ". Because of that separator, the last column of a TABLES entry must not use it.
     */
    private static final String INT = " INTEGER DEFAULT 0, ";
    /**
     * Expands to two columns: sync_state and sync_extra_state, each an integer defaulting to 0.
     */
    private static final String SYNC = "sync_state" + INT + "sync_extra_state" + INT;

    /** Table name, then its columns after _id. */
    private static final String[][] TABLES = {
        {"documents", "title TEXT, created INTEGER, modified INTEGER, pages" + INT + "state" + INT
            + "page_size" + INT + "page_orientation" + INT + "page_margin" + INT + "page_index_modified" + INT
            + "tag_id INTEGER, password TEXT, password_pdf TEXT, _data TEXT, thumb_state" + INT
            + "minithumb_data BLOB, belong_state" + INT + "co_token TEXT, co_state" + INT + "co_time" + INT
            + "co_tmp_time" + INT + "co_num_limit" + INT + "sync_account_id INTEGER DEFAULT -1, sync_doc_id TEXT, "
            + SYNC + "sync_ui_state" + INT + "sync_version" + INT + "sync_timestamp" + INT
            + "sync_extra_data1 TEXT, sync_extra_data2 TEXT"},
        {"images", "document_id INTEGER, page_num" + INT + "_data TEXT, thumb_data TEXT, raw_data TEXT, "
            + "image_backup TEXT, enhance_mode" + INT + "image_rotation" + INT + "image_border TEXT, "
            + "ocr_border TEXT, ocr_result TEXT, ocr_result_user TEXT, note TEXT, image_titile TEXT, status" + INT
            + "created_time INTEGER, last_modified INTEGER, min_version REAL DEFAULT 1, max_version REAL DEFAULT 1, "
            + "contrast_index" + INT + "bright_index" + INT + "detail_index" + INT + "belong_state" + INT
            + "sync_image_id TEXT, " + SYNC + "sync_jpage_state" + INT + "sync_jpage_version" + INT
            + "sync_jpage_timestamp" + INT + "sync_jpage_extra_state" + INT + "sync_raw_jpg_state" + INT
            + "sync_ui_state" + INT + "sync_version" + INT + "sync_timestamp" + INT
            + "sync_extra_data1 TEXT, sync_extra_data2 TEXT, sync_account_id INTEGER DEFAULT -1"},
        {"tags", "title TEXT, tag_num" + INT + "sync_tag_id TEXT, " + SYNC + "sync_timestamp" + INT
            + "sync_extra_data1 TEXT, sync_extra_data2 TEXT, data_version" + INT + "last_modified INTEGER, "
            + "sync_account_id INTEGER DEFAULT -1"},
        {"mtags", "document_id INTEGER, tag_id INTEGER, " + SYNC + "last_modified INTEGER"},
        {"pdfsize", "name TEXT, pdf_width INTEGER, pdf_height INTEGER"},
        {"graphics", "image_id INTEGER, pos_x INTEGER, pos_y INTEGER, width INTEGER, height INTEGER, "
            + "scale REAL, dpi REAL, sync_extra_data1 TEXT"},
        {"notepath", "graphics_id INTEGER, pen_type INTEGER, pen_color INTEGER, pen_width REAL, "
            + "pen_points TEXT, sync_extra_data1 TEXT"},
        {"page_mark", "page_id INTEGER, mark_text TEXT, mark_x REAL, mark_y REAL, mark_rect_width REAL, "
            + "mark_rect_height REAL, mark_rotate REAL, mark_text_font_size INTEGER, mark_text_color INTEGER, "
            + "mark_index INTEGER, mark_text_font TEXT, sync_extra_data1 TEXT, sync_extra_data2 TEXT"},
        {"sync_accounts", "account_name TEXT, account_uid TEXT, account_type TEXT, account_state" + INT
            + "account_pwd TEXT, account_sns_token TEXT, sync_time" + INT + "sync_doc_version" + INT
            + "sync_tag_version" + INT + "sync_image_version" + INT + "sync_local_version" + INT
            + "message_num" + INT + "col_num_limit" + INT + "col_update_time INTEGER DEFAULT 0"},
        {"accounts", "account_name TEXT, account_uid TEXT, account_type TEXT, account_state" + INT
            + "account_pwd TEXT, account_sns_token TEXT"},
        {"comments", "doc_id INTEGER, doc_co_token TEXT, account_uid TEXT, comment_account TEXT, "
            + "comment_display_name TEXT, comment_content TEXT, comment_time INTEGER, comment_state" + INT
            + "server_id TEXT, sync_extra_data1 TEXT"},
        {"collaborators", "doc_co_token TEXT, document_id INTEGER, co_account_name TEXT, display_name TEXT, "
            + "account_uid TEXT, permission_state" + INT + "collaborator_state" + INT
            + "phone_area_code TEXT, sync_extra_data1 TEXT"},
        {"sync_restore", "sync_account_id INTEGER, doc_version INTEGER, tag_version INTEGER, "
            + "page_version INTEGER, sync_time INTEGER"},
        {"faxtask", "filename TEXT, faxnumber TEXT, pages INTEGER, created INTEGER, state INTEGER DEFAULT 0, "
            + "account TEXT, path TEXT, txid INTEGER DEFAULT 0"},
        {"printtask", "filename TEXT, pages INTEGER, created INTEGER, state INTEGER DEFAULT 0, "
            + "path TEXT, printer_id TEXT, tag TEXT"},
        {"uploadstate", "doc_id INTEGER, filename TEXT, state INTEGER DEFAULT 0"},
    };

    /**
     * Path, table, and the column that a number appended to the path matches. The first path
     * segment is always the table, so a change is announced on content://authority/table.
     */
    private static final String[][] ROUTES = {
        {"documents", "documents", "_id"}, {"documents/doc", "documents", "_id"},
        {"documents/docs", "documents", "_id"}, {"documents/sync", "documents", "_id"},
        {"documents/query", "documents", "_id"}, {"documents/sync_doc_id", "documents", "_id"},
        {"documents/co_token", "documents", "_id"}, {"documents/extra_data", "documents", "_id"},
        {"documents/all", "documents", "_id"},
        {"images", "images", "_id"}, {"images/page", "images", "_id"}, {"images/doc", "images", "document_id"},
        {"images/image", "images", "_id"}, {"images/docs", "images", "_id"}, {"images/ocr", "images", "_id"},
        {"images/page_mark", "images", "_id"}, {"images/extra_data", "images", "_id"},
        {"images/all", "images", "_id"},
        {"tags", "tags", "_id"}, {"tags/sync", "tags", "_id"}, {"mtags", "mtags", "_id"},
        {"pdfsize", "pdfsize", "_id"}, {"graphics", "graphics", "_id"}, {"graphics/image", "graphics", "image_id"},
        {"notepath", "notepath", "_id"}, {"notepath/graphichs", "notepath", "graphics_id"},
        {"page_mark", "page_mark", "_id"}, {"page_mark/page", "page_mark", "page_id"},
        {"sync_accounts", "sync_accounts", "_id"}, {"accounts", "accounts", "_id"},
        {"comments", "comments", "_id"}, {"collaborators", "collaborators", "_id"},
        {"sync_restore", "sync_restore", "_id"}, {"faxtask", "faxtask", "_id"},
        {"printtask", "printtask", "_id"}, {"uploadstate", "uploadstate", "_id"},
    };

    /** Codes below ROUTES.length have no number; code + ROUTES.length is the same route with one. */
    private UriMatcher uriMatcher;

    /**
     * SQLite calls onCreate for a new file and onUpgrade when the file's stored version is below
     * DATABASE_VERSION.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Used by onUpgrade to set the DbUpgradeUtil flags.
         */
        private final Context context;

        DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
            this.context = context;
        }

        /** The paper sizes of the PDF settings, which a schema before version 9 had only in code. */
        static void insertPaperSizes(SQLiteDatabase db) {
            // One ContentValues object is reused; each pass overwrites the same three keys, so
            // each insert holds one size.
            ContentValues values = new ContentValues();
            for (PaperSize size : PaperSize.getPaperSizes()) {
                values.put("name", size.name);
                values.put("pdf_width", size.width);
                values.put("pdf_height", size.height);
                db.insert("pdfsize", null, values);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String[] table : TABLES) {
                // Each table gets an autoincrementing _id first, followed by its column list from
                // TABLES.
                db.execSQL("CREATE TABLE " + table[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + table[1] + ")");
            }
            // What the first start reads: the paper sizes of the PDF settings and the preset tags.
            insertPaperSizes(db);
            ContentValues values = new ContentValues();
            // Titles and sync ids are read at the same index, so DEFAULT_TAG_SYNC_IDS must be at
            // least as long as DEFAULT_TAG_TITLES; tag_num counts from 1.
            for (int i = 0; i < ScannerApplication.DEFAULT_TAG_TITLES.length; i++) {
                // Cleared on each pass so that no value from the previous tag carries over.
                values.clear();
                values.put("title", ScannerApplication.DEFAULT_TAG_TITLES[i]);
                values.put("sync_tag_id", ScannerApplication.DEFAULT_TAG_SYNC_IDS[i]);
                values.put("tag_num", i + 1);
                values.put("sync_state", 1);
                values.put("last_modified", System.currentTimeMillis());
                db.insert("tags", null, values);
            }
        }

        /**
         * Adds the tables and columns that an older schema lacks (DBRestoreUtil names the version
         * each came in), and flags the data steps that DbUpgrader runs from the main screen.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.warn(TAG, "onUpgrade " + oldVersion + " to " + newVersion);
            for (String[] table : TABLES) {
                // Creates any table the old file lacks, with all its columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + table[1] + ")");
                // LIMIT 0 returns no rows, only the column names used in the check below.
                Cursor cursor = db.rawQuery("SELECT * FROM " + table[0] + " LIMIT 0", null);
                // Splits the list on ", " and matches each definition by its first word, e.g.
                // "min_version REAL DEFAULT 1" gives min_version. A definition must therefore
                // contain no ", " of its own.
                for (String column : table[1].split(", ")) {
                    if (cursor.getColumnIndex(column.split(" ")[0]) < 0) {
                        // An added column's default fills the rows that already exist.
                        db.execSQL("ALTER TABLE " + table[0] + " ADD COLUMN " + column);
                    }
                }
                cursor.close();
            }
            // The checks are independent: upgrading from 8 sets all four flags and inserts the
            // paper sizes, while upgrading from 12 sets only the last flag.
            if (oldVersion < 9) {
                insertPaperSizes(db);
                DbUpgradeUtil.setUpgrade2CS2_0(context, true);
            }
            if (oldVersion < 11) {
                DbUpgradeUtil.setUpgrade2CS2_2(context, true);
            }
            if (oldVersion < 12) {
                DbUpgradeUtil.setUpgrade2CS3_0(context, true);
            }
            if (oldVersion < 14) {
                DbUpgradeUtil.setUpgrade2CS3_2(context, true);
            }
        }
    }

    @Override
    public boolean onCreate() {
        // NO_MATCH is -1, so an unknown URI matches below 0.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        for (int i = 0; i < ROUTES.length; i++) {
            uriMatcher.addURI(ProviderAuthority.authority, ROUTES[i][0], i);
            // "#" matches digits only; e.g. "images/doc" is route 11, so "images/doc/5" matches 11
            // + ROUTES.length.
            uriMatcher.addURI(ProviderAuthority.authority, ROUTES[i][0] + "/#", i + ROUTES.length);
        }
        // The file is named after the authority's last part: documents.db, or documentshd.db for
        // the HD edition, the files SettingUtil.documentsDbPath names.
        String authority = ProviderAuthority.authority;
        // SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        dbHelper = new DatabaseHelper(getContext(), authority.substring(authority.lastIndexOf('.') + 1).toLowerCase() + ".db");
        return true;
    }

    /** The route of a URI; throws for a URI this provider does not serve. */
    private String[] route(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The modulo folds a numbered code back onto its route, e.g. 11 + ROUTES.length gives 11:
        // the images table, matched on document_id.
        return ROUTES[code % ROUTES.length];
    }

    /** The selection with the URI's number added as a parameter, when it has one. */
    private String where(Uri uri, String[] route, String selection) {
        // concatenateWhere joins the id condition and the selection with AND, each in parentheses;
        // a null selection leaves just "document_id = ?" or "_id = ?".
        return uriMatcher.match(uri) < ROUTES.length ? selection
                : DatabaseUtils.concatenateWhere(route[2] + " = ?", selection);
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uriMatcher.match(uri) < ROUTES.length) {
            return selectionArgs;
        }
        // The number goes first among the arguments, since its "?" comes first in the where built
        // above; e.g. "images/doc/5" with args ["1"] gives ["5", "1"].
        String[] id = {uri.getLastPathSegment()};
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    private void notifyChange(String table) {
        // The notice goes to the table URI; cursors register with descendants included, so a
        // cursor from a longer URI such as images/doc/5 is notified too.
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + ProviderAuthority.authority + "/" + table), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] route = route(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(route[1]);
        // The builder puts the selection in parentheses, which some callers' selections rely on.
        Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, where(uri, route, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor watches the URI it was queried with.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] route = route(uri);
        // The number in the URI is ignored on insert; the row goes into the route's table with
        // only the given values.
        long id = dbHelper.getWritableDatabase().insert(route[1], null, values);
        // insert returns -1 on failure; then no notice is sent and the caller gets null.
        if (id < 0) {
            Logger.error(TAG, "insert failed " + uri + " " + values);
            return null;
        }
        notifyChange(route[1]);
        Uri base = uri.buildUpon().path(route[1]).build();
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] route = route(uri);
        int count = dbHelper.getWritableDatabase().update(route[1], values, where(uri, route, selection),
                whereArgs(uri, selectionArgs));
        // A notice is sent only when rows changed.
        if (count > 0) {
            notifyChange(route[1]);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] route = route(uri);
        int count = dbHelper.getWritableDatabase().delete(route[1], where(uri, route, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(route[1]);
        }
        return count;
    }

    /** The whole batch is one transaction: it all lands, or nothing does. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // super.applyBatch calls this provider's insert, update and delete, which use this same
        // database, so they run inside the transaction.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // If an operation throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every operation in the batch.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        String[] route = route(uri);
        // A numbered URI is one row and returns an item type, e.g. "images/5" gives
        // "vnd.android.cursor.item/vnd.pelrofen.images"; a URI without a number returns a dir
        // type.
        return (uriMatcher.match(uri) < ROUTES.length ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
                + "vnd.pelrofen." + route[1];
    }
}
