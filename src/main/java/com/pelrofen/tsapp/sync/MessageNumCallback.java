/*
 * Implements MessageStore by keeping the message count in the message_num column of the current
 * account's row in the sync-accounts provider. Both methods find the row through
 * SyncUtil.getAccountId and skip the provider when the id is not positive.
 */
package com.pelrofen.tsapp.sync;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelrofen.camscanner.provider.SyncAccountsColumns;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.message.MessageStore;

class MessageNumCallback implements MessageStore {

    private final Context context;

    MessageNumCallback(Context context) {
        this.context = context;
    }

    @Override
    public void setMessageNum(int num) {
        // With no account id the write is skipped, but the log line still runs.
        long id = SyncUtil.getAccountId(context);
        if (id > 0) {
            Uri accountUri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, id);
            ContentValues cv = new ContentValues();
            cv.put("message_num", num);
            context.getContentResolver().update(accountUri, cv, null, null);
        }
        Logger.debug("SyncUtil", "saveMsgNum id=" + id + " num=" + num);
    }

    @Override
    public String getSyncToken() {
        return "CamScanner";
    }

    @Override
    public int getMessageNum() {
        // Stays 0 when there is no account, no cursor or no row, so callers cannot tell an empty
        // count from a missing account.
        int msgNum = 0;
        long id = SyncUtil.getAccountId(context);
        if (id > 0) {
            Uri accountUri = ContentUris.withAppendedId(SyncAccountsColumns.contentUri, id);
            Cursor c = context.getContentResolver().query(accountUri, new String[]{"message_num"}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    msgNum = c.getInt(0);
                }
                c.close();
            }
        }
        return msgNum;
    }
}
