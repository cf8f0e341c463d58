/*
 * Runs one pass over the manager's queues on its own thread. It marks the manager running, sends
 * every queued collaborator through setPermission and then every queued comment, and clears the
 * flag once both queues are empty. Collaborators are drained first, so comments queued without a
 * token are looked up again after those sharing calls have run.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.settings.Logger;

class CollaborateWorker extends Thread {
    final AsyncCollaborateManager manager;
    private Context context;

    public CollaborateWorker(AsyncCollaborateManager queue, Context context) {
        super();
        this.manager = queue;
        this.context = context;
    }

    @Override
    public void run() {
        manager.running = true;
        Logger.info("AsyncCollaborateOPThread", "thread start");
        CollaboratorItem collaboratorItem;
        // Items that fail go back to the head of the queue, so this loop keeps trying one item
        // until it succeeds or its retry count is used up.
        while ((collaboratorItem = manager.takeCollaborator()) != null) {
            manager.setPermission(context, collaboratorItem);
            Logger.info("AsyncCollaborateOPThread",
                    "handle colla: " + collaboratorItem.account + ", " + collaboratorItem.id
                            + ", " + collaboratorItem.retryCount);
        }

        SyncItem item;
        while ((item = manager.takeComment()) != null) {
            int result = -1;

            // A missing token is looked up again by the comment's local row id, held in timestamp.
            if (TextUtils.isEmpty(item.token))
                item.token = CollaborateUtil.getCollaborateToken(
                        context, item.timestamp);
            // If no token is found, result stays -1 and handleCommentResult counts it as a
            // failure.
            if (!TextUtils.isEmpty(item.token))
                result = AsyncCollaborateManager
                        .makeComment(item.token, item.account);
            manager.handleCommentResult(context, item, result);
            Logger.info("AsyncCollaborateOPThread", "handle comment: " + item.account
                    + ", " + item.timestamp + ", " + item.state);
        }
        // Cleared only after both queues are empty; items added after the comment loop ends wait
        // for the next startWorker call.
        manager.running = false;
        Logger.info("AsyncCollaborateOPThread", "thread end");
    }
}
