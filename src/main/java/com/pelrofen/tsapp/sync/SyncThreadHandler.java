/*
 * Runs sync work on the looper passed in. Messages 100 and 102 sync a folder and may reschedule
 * themselves, 101 syncs a folder once, 104 logs notification progress and 105 shows a completion
 * toast. owner.syncState is set to 1 around each syncFolder call and back to 0 afterwards.
 */
package com.pelrofen.tsapp.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;
import com.pelrofen.tianshu.sync.SyncStatus;

class SyncThreadHandler extends Handler {
    
    final SyncManager owner;
    
    public SyncThreadHandler(SyncManager syncManager, Looper looper) {
        super(looper);
        this.owner = syncManager;
    }
    
    // 消息处理,同步结束,Toast提示等
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
            case 102: {
                owner.syncState = 1;  // 同步中
                // arg1 and arg2 are passed through unchanged; 102 selects mode 2 and 100 selects
                // mode 0, while 101 below uses mode 1.
                SyncStatus status = owner.syncFolder(msg.arg1, msg.arg2, msg.what == 102 ? 2 : 0);
                // A positive timeout causes a retry: pending 100 and 101 messages on
                // owner.syncHandler are dropped, and a copy of this message is posted here after
                // that many milliseconds. For example, a timeout of 3000 resends the same what,
                // arg1 and arg2 three seconds later.
                if (status != null && status.getTimeout() > 0) {
                    owner.syncHandler.removeMessages(100);
                    owner.syncHandler.removeMessages(101);
                    // Message.obtain copies msg because the original is recycled once
                    // handleMessage returns.
                    sendMessageDelayed(Message.obtain(msg), status.getTimeout());
                }
                // syncFolder runs synchronously, so the state returns to 0 even when a retry is
                // queued.
                owner.syncState = 0;  // 空闲
                break;
            }
            case 101: {
                owner.syncState = 1;
                owner.syncFolder(msg.arg1, msg.arg2, 1);
                owner.syncState = 0;
                break;
            }
            case 104:
                Logger.log("SyncThread", "UPDATE_NOTIFICATION progress=" + msg.arg1);
                break;
            
            case 105:
                // The toast is built once and reused, so repeated completions show the same Toast
                // again.
                if (owner.syncToast == null) {
                    owner.syncToast = Toast.makeText(SyncManager.appContext, SyncManager.appContext
                            .getString(R.string.a_label_sync_complete_31), Toast.LENGTH_SHORT);
                }
                owner.syncToast.show();
                break;
        }
    }
    
}
