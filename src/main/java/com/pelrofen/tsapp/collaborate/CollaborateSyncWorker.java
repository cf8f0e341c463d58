/*
 * Runs a collaboration sync on its own thread. start wraps the worker in a SyncRunnable and
 * launches a new Thread, which calls runSync. Mode 1 pulls the server's list of collaborate docs
 * and updates each doc's info. It then refreshes the collaborator limit and downloads pages for
 * every local doc with belong_state = 1. Mode 2 does the same for the single doc of the given
 * token. Both modes then store the current time as the collaborate time; any other mode value does
 * nothing.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.ArrayList;

public class CollaborateSyncWorker
{
    private Context context;
    
    private Thread thread;
    
    /**
     * The constructor never sets this, so it starts at 0 and mode 2 resolves it from the token.
     */
    private long docId;
    
    private int mode;
    
    private String token;
    
    public CollaborateSyncWorker(Context c, int mode, String token)
    {
        
        context = c;
        
        this.mode = mode;
        
        this.token = token;
    }
    
    /**
     * Every call starts a fresh thread and overwrites the thread field, so calling it twice runs
     * two syncs at once on this worker.
     */
    public void start()
    {
        
        thread = new Thread(new SyncRunnable(this));
        
        thread.start();
    }
    
    public void runSync()
    {
        // mode 1: refresh all collaborate docs, mode 2: refresh the doc of the given token
        if(mode == 1)
        {
            syncBelongingDocs();
            CollaborateUtil
                .updateCollaborateTime(context, System.currentTimeMillis());
        }
        else if(mode == 2)
        {
            CollaborateUtil.updateCollaborateDocInfo(context, token, null);
            CollaborateUtil.updateCollaborateDocInfo(context, token,
                CollaborateUtil.getDocSyncColumns());
            // On the first mode 2 run docId is 0, so the lookup always happens. If the token's doc
            // does not have belong_state = 1, docId stays 0 and downloadCollaborateDoc skips the
            // download.
            if(docId <= 0)
            {
                docId = getDocIdByToken(token);
            }
            CollaborateUtil.refreshDocCollaborateNumLimit(context, token);
            downloadCollaborateDoc(docId, token);
            CollaborateUtil
                .updateCollaborateTime(context, System.currentTimeMillis());
        }
    }
    
    /**
     * A null or empty server list ends the sync here, so local collaborate docs are not downloaded
     * on that run.
     */
    private void syncBelongingDocs()
    {
        ArrayList<String> docList =
            CollaborateUtil.syncServerCollaborateDocs(context);
        if(docList != null && docList.size() > 0)
        {
            for(String cotoken : docList)
            {
                CollaborateUtil.updateCollaborateDocInfo(context, cotoken,
                    null);
            }
            // This pass covers every local doc with belong_state = 1, not only the tokens the
            // server just returned.
            Cursor c =
                context.getContentResolver().query(
                    DocUris.contentUri,
                    new String[] {
                        "_id", "co_token"
                    }, "belong_state = 1", null, null);
            if(c != null)
            {
                while(c.moveToNext())
                {
                    CollaborateUtil.refreshDocCollaborateNumLimit(context,
                        c.getString(1));
                    downloadCollaborateDoc(c.getLong(0), c.getString(1));
                }
                c.close();
            }
        }
    }
    
    /**
     * Nothing happens unless docId is positive and cotoken is non-empty. The first pass updates
     * each page's JSON, ordered by sync_jpage_state descending. The second pass downloads each
     * page image, ordered by sync_state ascending. Finally the doc's image records are updated
     * with 0.
     */
    private void downloadCollaborateDoc(long docId, String cotoken)
    {
        Logger.info("CollaborateThread", "downloadCollaborateDocById docId="
            + docId + " hasCotoken=" + !TextUtils.isEmpty(cotoken));
        if(docId > 0 && !TextUtils.isEmpty(cotoken))
        {
            Uri uri = ImageProvider.getPagesUri(docId);
            Cursor c =
                context.getContentResolver().query(uri,
                    new String[] {
                        "sync_image_id",
                        "sync_jpage_version"
                    }, null, null,
                    "sync_jpage_state DESC");
            if(c != null)
            {
                while(c.moveToNext())
                {
                    CollaborateUtil.updateCollaboratePageJson(context, cotoken,
                        c.getString(0), c.getInt(1));
                }
                c.close();
            }
            c =
                context
                    .getContentResolver()
                    .query(
                        uri,
                        new String[] {
                            "_id",
                            "sync_image_id",
                            "sync_version"
                        }, null, null, "sync_state ASC");
            if(c != null)
            {
                while(c.moveToNext())
                {
                    CollaborateUtil.downloadCollaborateImage(context, cotoken,
                        c.getLong(0), c.getString(1), c.getInt(2));
                }
                c.close();
            }
            SyncUtil.updateDocImages(context, docId, 0);
        }
    }
    
    /**
     * Returns 0 when the token is null, when no doc matches, or when the first matching doc's
     * belong_state is not 1. Only the first matching row is checked.
     */
    private long getDocIdByToken(String token)
    {
        long docId = 0;
        
        if(token != null)
        {
            Cursor cursor =
                context.getContentResolver().query(
                    DocUris.contentUri,
                    new String[] {
                        "_id",
                        "belong_state"
                    }, "co_token =?",
                    new String[] {
                        token
                    }, null);
            if(cursor != null)
            {
                
                if(cursor.moveToFirst())
                {
                    if(cursor.getInt(1) == 1)
                    {
                        docId = cursor.getLong(0);
                    }
                    else
                    {
                        Logger.info("CollaborateThread",
                            "getDocIdByToken not collaborate doc");
                    }
                }
                cursor.close();
            }
        }
        return docId;
    }
    
}
