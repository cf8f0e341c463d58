/*
 * Queues outgoing comments and collaborator invitations for documents, records each in the local
 * content provider before sending, and hands both queues to a background CollaborateWorker that
 * calls the server and writes the outcome back. queueComment and queueCollaborator read the
 * document's co_token and pass the item to submitComment or submitCollaborator. Those insert or
 * reset the local row to pending state 1, append the item and start a worker unless one is flagged
 * as running. The worker takes items through takeCollaborator/setPermission and
 * takeComment/makeComment/handleCommentResult. Failed items go back to the head of their queue
 * until a per-item counter reaches 3, and then the row is set to failed state 2.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrofen.api.ApiClient;
import com.pelrofen.tianshu.error.TianshuException;
import com.pelrofen.tianshu.error.TianshuServerException;
import com.pelrofen.camscanner.provider.CollaboratorsColumns;
import com.pelrofen.camscanner.provider.CommentsColumns;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.Vector;

import org.json.JSONArray;

public class AsyncCollaborateManager {
    /**
     * Pending comment items, first in first out; the worker takes from index 0, and failed items
     * are put back at index 0 so they are tried again before newer ones.
     */
    private Vector<SyncItem> commentQueue;
    /**
     * Pending collaborator items, handled like commentQueue; loadCollaborators also appends rows
     * already in the database, skipping ids already present.
     */
    private Vector<CollaboratorItem> collaboratorQueue;
    /**
     * Set true by CollaborateWorker when run begins and false once both queues are empty;
     * startWorker only creates a new thread while it is false.
     */
    boolean running;
    private static AsyncCollaborateManager instance;

    /**
     * Removes and returns the head of the collaborator queue, or null when it is empty; that null
     * ends the worker's collaborator loop.
     */
    final CollaboratorItem takeCollaborator() {
        CollaboratorItem item = null;
        if (collaboratorQueue.size() > 0) {
            item = collaboratorQueue.get(0);
            collaboratorQueue.remove(0);
        }
        return item;
    }

    /**
     * Removes and returns the head of the comment queue, or null when empty, which ends the
     * worker's comment loop.
     */
    final SyncItem takeComment() {
        SyncItem item = null;
        if (commentQueue.size() > 0) {
            item = commentQueue.get(0);
            commentQueue.remove(0);
        }

        return item;
    }

    /**
     * Creates the manager on first use; every caller then shares the same two queues and running
     * flag.
     */
    public static AsyncCollaborateManager getInstance() {
        if (instance == null)
            instance = new AsyncCollaborateManager();
        return instance;
    }

    /**
     * Starts with empty queues and no worker flagged as running.
     */
    private AsyncCollaborateManager() {
        commentQueue = new Vector<SyncItem>();
        collaboratorQueue = new Vector<CollaboratorItem>();
        running = false;
    }

    /**
     * For comments, item.timestamp holds the local comment row id and item.docId the document
     * id. A negative id means no row exists yet, so one is inserted with item.account passed as
     * the comment text. If that insert does not happen, the id becomes -1.
     */
    public void submitComment(Context context, SyncItem item, boolean isReSend) {
        if (null == item)
            return;

        // The new row id replaces the negative one, so handleCommentResult later updates that row;
        // for example -1 with text "hi" inserts a row, and a returned URI ending in 42 sets
        // item.timestamp to 42.
        if (item.timestamp < 0)
            item.timestamp = AsyncCollaborateManager.insertCommentToDB(context,
                    item.account, item.docId, item.token, item.timestamp);
        else if (isReSend) {
            ContentValues values = new ContentValues();
            values.put("doc_co_token", item.token);
            values.put("comment_state", 1);
            values.put("comment_time",
                    System.currentTimeMillis());
            context.getContentResolver().update(
                    ContentUris.withAppendedId(
                            CommentsColumns.contentUri,
                            item.timestamp), values, null,
                    null);
        }

        // The item is queued even if the insert gave -1.
        commentQueue.add(item);
        // load the doc's collaborators when the doc has no co token yet
        if (TextUtils.isEmpty(item.token))
            loadCollaborators(context, item.docId);
        startWorker(context);
    }

    /**
     * Appends to the collaborator queue every collaborator row of this document except the current
     * account's, so the worker sends them before the comment. Only id, account and area code are
     * read, and each item gets CollaborateUtil's protocol version as its permission. Rows whose id
     * is already queued are skipped.
     */
    private void loadCollaborators(Context context, long docId) {
        String[] projection = {
                "_id",
                "co_account_name",
                "phone_area_code",
                "account_uid",
                "display_name",
                "doc_co_token",
                "collaborator_state"};

        // The current account is left out by comparing account_uid with its own uid.
        String where = "document_id=? and account_uid!=?";
        String[] selectionArgs = {
                docId + "",
                SyncUtil.getAccountUid(context)
        };
        Cursor cursor = context.getContentResolver().query(
                CollaboratorsColumns.contentUri, projection, where,
                selectionArgs, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                CollaboratorItem item = new CollaboratorItem();
                item.id = cursor.getLong(0);
                item.account = cursor.getString(1);
                item.areaCode = cursor.getString(2);
                item.docId = docId;
                item.permission = CollaborateUtil
                        .getCollaborateProtocolVersion();

                // Duplicates are found by row id with a full scan of the queue.
                boolean isSame = false;
                for (CollaboratorItem items : collaboratorQueue) {
                    if (items.id == item.id) {
                        isSame = true;
                    }
                }

                if (!isSame) {
                    collaboratorQueue.add(item);
                }
            }
            cursor.close();
        }
    }

    /**
     * Builds a comment item holding the text in account, the document id passed as updateTime in
     * docId and the local row id in timestamp. It reads the document's co_token and submits the
     * item as a first send. A negative document id or empty text makes it return at once.
     */
    public void queueComment(Context context, String account, long updateTime,
                             long timestamp) {
        if (updateTime < 0 || TextUtils.isEmpty(account))
            return;

        SyncItem item = new SyncItem();
        item.account = account;
        item.timestamp = timestamp;
        item.docId = updateTime;

        Uri uri = ContentUris.withAppendedId(DocUris.docUri,
                updateTime);
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{"co_token"},
                null, null, null);
        // With no document row the token stays unset, so submitComment also queues that document's
        // collaborators.
        if (cursor != null) {
            if (cursor.moveToFirst())
                item.token = cursor.getString(0);

            cursor.close();
        }

        submitComment(context, item, false);
    }

    /**
     * Builds an invitation for one account on a local document, copies the document's co_token
     * into it and submits it; a document id of zero or below is ignored.
     */
    public void queueCollaborator(Context context, long docId, String account,
                                  String areaCode, int permission) {
        if (docId <= 0)
            return;

        CollaboratorItem item = new CollaboratorItem();
        item.docId = docId;
        item.account = account;
        item.areaCode = areaCode;
        item.permission = permission;

        Uri uri = ContentUris.withAppendedId(DocUris.docUri,
                docId);
        Cursor cursor = context.getContentResolver().query(
                uri,
                new String[]{"sync_doc_id",
                        "co_token",
                        "belong_state"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item.coToken = cursor.getString(1);
            }

            cursor.close();
        }

        submitCollaborator(context, item);
    }

    /**
     * A negative row id means the collaborator has no local row, so insertCollaboratorToDB creates
     * one and stores its id in the item. Otherwise the existing row is set back to pending state
     * 1. In both cases the item is queued and a worker started.
     */
    public void submitCollaborator(Context context, CollaboratorItem item) {
        if (null == item)
            return;

        if (item.id < 0)
            insertCollaboratorToDB(context, item);
        else {
            ContentValues values = new ContentValues();
            values.put("collaborator_state", 1);
            context.getContentResolver().update(
                    ContentUris.withAppendedId(
                            CollaboratorsColumns.contentUri, item.id),
                    values, null, null);
        }
        collaboratorQueue.add(item);
        startWorker(context);
    }

    /**
     * Returns at once for null or for an item that already has a row. For a document with no co
     * token, it first makes sure the current account has its own collaborator row for that
     * document. It then inserts the invited collaborator linked by document_id, or by doc_co_token
     * with document_id 0 once a token exists.
     */
    private void insertCollaboratorToDB(Context context, CollaboratorItem item) {
        if (null == item || item.id >= 0)
            return;

        Cursor cursor = null;
        ContentValues values = new ContentValues();
        // when the doc has no co token yet, insert the current account as a collaborator if it is missing
        if (TextUtils.isEmpty(item.coToken)) {
            String where = "account_uid=? and document_id=?";
            String[] selectionArgs = {
                    SyncUtil.getAccountUid(context),
                    item.docId + ""
            };
            cursor = context.getContentResolver().query(
                    CollaboratorsColumns.contentUri,
                    new String[]{"_id"}, where,
                    selectionArgs, null);

            if (cursor != null) {
                // The current account's row is added only when none exists, with state 1 and
                // permission_state -1.
                if (cursor.getCount() == 0) {
                    values.put("co_account_name",
                            SyncUtil.getAccount(context));
                    values.put("display_name",
                            CollaborateUtil.getNickName(context));
                    values.put("account_uid",
                            SyncUtil.getAccountUid(context));
                    values.put("document_id", item.docId);
                    values.put("collaborator_state", 1);
                    values.put("permission_state", -1);

                    Uri result = context.getContentResolver().insert(
                            CollaboratorsColumns.contentUri, values);
                    Logger.info("AsyncCollaborateOPThread",
                            "insert self: " + values + ";;; result = " + result);
                }

                cursor.close();
            }
        }

        // Cleared so no value from the current account's row reaches the invited collaborator's
        // row.
        values.clear();
        values.put("co_account_name", item.account);
        values.put("phone_area_code", item.areaCode);
        values.put("permission_state", item.permission);
        values.put("collaborator_state", 1);
        if (TextUtils.isEmpty(item.coToken))
            values.put("document_id", item.docId);
        else {
            values.put("doc_co_token", item.coToken);
            values.put("document_id", 0);
        }

        Uri result = context.getContentResolver().insert(
                CollaboratorsColumns.contentUri, values);
        // If the insert returns null, item.id keeps its negative value.
        if (result != null)
            item.id = ContentUris.parseId(result);

        Logger.info("AsyncCollaborateOPThread", "putCollaboratorToDB: " + values);

    }

    /**
     * Reads the document's sync_doc_id and co_token and forms the jdoc name from sync_doc_id plus
     * ".jdoc", so "abc" gives "abc.jdoc". It sends a one-element JSON array holding the account,
     * area code and permission, and passes the reply to handleAddCollaboratorResult. If the
     * document row cannot be read, nothing is sent and the item is not queued again.
     */
    final void setPermission(Context context, CollaboratorItem item) {
        if (item == null)
            return;

        Uri docUri = ContentUris.withAppendedId(DocUris.docUri, item.docId);
        Cursor cursor = context.getContentResolver().query(docUri, new String[]{
                "sync_doc_id",
                "co_token"}, null, null, null);
        String errstr = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Collaborator collaborator = new Collaborator();
                collaborator.setAccount(item.account);
                collaborator.setAreaCode(item.areaCode);
                collaborator.setPermission(item.permission);
                item.jdocName = cursor.getString(0) + ".jdoc";
                // The token is read fresh from the document, so handleAddCollaboratorResult can
                // tell whether the document was shared before this call.
                item.coToken = cursor.getString(1);

                JSONArray array = new JSONArray();
                array.put(collaborator.toJson());
                Logger.info("AsyncCollaborateOPThread",
                        "setCollaborateDocPermission userInfo " + array.toString());
                try {
                    errstr = CollaborateUtil.setCollaborateDocPermission(item.jdocName,
                            item.coToken, array.toString());
                } catch (TianshuServerException e) {
                    // a null result is retried in handleAddCollaboratorResult
                }
                handleAddCollaboratorResult(context, item, docUri, errstr);
            }
            cursor.close();
        }
    }

    /**
     * A reply counts as success only when it parses and carries a co token. The collaborator row
     * then gets state 0 and the server's user id if the first affected entry has the item's
     * account, or state 4 otherwise. It is also moved from document_id to doc_co_token. The co
     * limit is stored for this document when belong_state is 1, otherwise for the account.
     */
    private void handleAddCollaboratorResult(Context context, CollaboratorItem item, Uri docUri,
                                             String errstr) {
        Uri collaboratorUri = ContentUris.withAppendedId(
                CollaboratorsColumns.contentUri, item.id);
        ContentValues values = new ContentValues();
        boolean isSuccess = false;
        if (errstr != null) {
            CollaboratorResult result = CollaboratorResult.parseResult(errstr);
            if (result != null) {
                String coToken = result.getCoToken();
                if (coToken != null) {
                    isSuccess = true;
                    Collaborator[] returnedCollaborators = result.getAffected();
                    if (returnedCollaborators != null) {
                        Collaborator returnedCollaborator = returnedCollaborators[0];
                        if (returnedCollaborator != null
                                && item.account.equals(returnedCollaborator.getAccount())) {
                            // An empty user id is stored as the string "0".
                            if (TextUtils.isEmpty(returnedCollaborator.getUserId()))
                                values.put("account_uid", "0");
                            else
                                values.put("account_uid",
                                        returnedCollaborator.getUserId());
                            values.put("collaborator_state", 0);
                        } else {
                            values.put("collaborator_state", 4);
                        }
                    } else
                        values.put("collaborator_state", 4);
                    values.put("doc_co_token", coToken);
                    values.put("document_id", 0);
                    int count = context.getContentResolver().update(collaboratorUri, values, null,
                            null);
                    Logger.info("AsyncCollaborateOPThread",
                            "handlerAddCollaborator db update " + count + "," + values);

                    int belong_state = CollaborateUtil.getBelongStateByUri(context,
                            docUri);
                    if (belong_state == 1)
                        CollaborateUtil.setDocCollaborateNumLimit(context, coToken,
                                result.getCoLimit());
                    else
                        CollaborateUtil.setCollaborateNumLimit(context, result
                                .getCoLimit());

                    // The document was not shared before, so the document row takes the new token
                    // with belong_state -1 and sync state 3, and the current account's own row
                    // gets the same token and state.
                    if (TextUtils.isEmpty(item.coToken)) {
                        ContentValues valuesDoc = new ContentValues();
                        valuesDoc.put("co_token", coToken);
                        valuesDoc.put("belong_state", -1);
                        context.getContentResolver().update(docUri, valuesDoc, null, null);
                        SyncUtil.updateDocSyncState(context, item.docId,
                                3, true);
                        Logger.info("AsyncCollaborateOPThread", "update Doc coToken = " + coToken);

                        String where = "account_uid=? and document_id=?";
                        String[] selectionArgs = {
                                SyncUtil.getAccountUid(context),
                                item.docId + ""
                        };
                        // Removing these keeps the current account's own uid and document link on
                        // its row; only collaborator_state and doc_co_token are written, and the
                        // row is found by uid and document id.
                        values.remove("account_uid");
                        values.remove("document_id");
                        count = context.getContentResolver().update(
                                CollaboratorsColumns.contentUri, values,
                                where, selectionArgs);
                        Logger.info("AsyncCollaborateOPThread",
                                "handlerAddCollaborator db update self " + count + "," + values);
                    }
                }
            }
        }

        if (!isSuccess) {   // no result: put the item back at the head of the queue, up to three retries
            // Example: a counter of 2 becomes 3 and the item is queued again; the next failure
            // finds 3 and sets the row to state 2 instead.
            if (item.retryCount >= 3) {
                values.put("collaborator_state", 2);
                int count = context.getContentResolver().update(collaboratorUri, values, null,
                        null);
                Logger.info("AsyncCollaborateOPThread",
                        "addCollaborator failed update " + count + "," + values);
            } else {
                if (item.retryCount == 0) // log only on the first failure.
                    ActionLogger.log(3501);
                item.retryCount++;
                // Index 0 means the worker's collaborator loop takes this item again straight
                // away.
                collaboratorQueue.add(0, item);
            }
        }
    }

    /**
     * The running flag is set inside the worker's run rather than here, so two calls close
     * together can each see it false.
     */
    private void startWorker(Context context) {
        if (!running) {
            CollaborateWorker thread = new CollaborateWorker(
                    this, context);
            thread.start();
        }
    }

    /**
     * Writes a pending (state 1) comment with the text, the current account, uid, nickname and
     * time. It links the comment to the document by doc_id when there is no token, otherwise by
     * doc_co_token. A positive timestamp updates that row and returns its own id. Otherwise a new
     * row is inserted. Empty text, or an insert that returns null, gives -1.
     */
    private static long insertCommentToDB(Context context, String comment,
                                          long updateTime, String token, long timestamp) {
        long result = -1;
        if (!TextUtils.isEmpty(comment)) {
            String culiaUid = SyncUtil.getAccount(context);
            ContentValues values = new ContentValues();
            values.put("comment_content",
                    comment);
            values.put("comment_account",
                    culiaUid);
            values.put("account_uid",
                    SyncUtil.getAccountUid(context));
            values.put("comment_display_name",
                    CollaborateUtil.getNickName(context));
            if (TextUtils.isEmpty(token))
                values.put("doc_id", updateTime);
            else
                values.put("doc_co_token",
                        token);
            values.put("comment_time",
                    System.currentTimeMillis());
            values.put("comment_state", 1);

            Uri resultUri;
            if (timestamp > 0) {
                resultUri = ContentUris.withAppendedId(
                        CommentsColumns.contentUri,
                        timestamp);
                context.getContentResolver().update(resultUri, values, null,
                        null);
            } else
                resultUri = context.getContentResolver().insert(
                        CommentsColumns.contentUri, values);

            if (resultUri != null) {
                result = ContentUris.parseId(resultUri);
                Logger.info("AsyncCollaborateOPThread", "putCommentToDB: " + result
                        + ", comment = " + comment);
            }
        }
        return result;
    }

    /**
     * A result of 0 or more is the server's comment id, so the row is set to sent (state 0) with
     * that server_id. A negative result puts the item back at the head and counts the failure in
     * item.state. Once that count is 3 or more, the row is set to failed (state 2) instead.
     */
    void handleCommentResult(Context context, SyncItem item, int result) {
        if (item == null)
            return;
        Uri uri = ContentUris.withAppendedId(
                CommentsColumns.contentUri, item.timestamp);
        ContentValues values = new ContentValues();
        if (result >= 0) {
            values.put("comment_state", 0);
            values.put("server_id", result);
            context.getContentResolver().update(uri, values,
                    null, null);
            Logger.info("AsyncCollaborateOPThread", "context");
        } else if (item.state >= 3) {
            values.put("comment_state", 2);
            context.getContentResolver().update(uri, values,
                    null, null);
        } else {
            if (item.state == 0) // log only on the first failure.
                ActionLogger.log(3502);
            item.state++;
            commentQueue.add(0, item);
        }
    }

    /**
     * Returns the id from ApiClient.makeComment, or -1 when the token or text is empty or the call
     * throws TianshuException; handleCommentResult treats -1 as a failure.
     */
    static int makeComment(String token, String text) {
        int result = -1;
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(text))
            try {
                result = ApiClient.makeComment(token, text);
            } catch (TianshuException e) {
                Logger.warning("AsyncCollaborateOPThread", e);
            }
        Logger.info("AsyncCollaborateOPThread", "makeComment id=" + result);
        return result;
    }
}
