/*
 * Turns incoming GCM broadcasts into status-bar notifications. onReceive marks the broadcast
 * result as OK and hands the intent to handleMessage. handleMessage asks GoogleCloudMessaging for
 * the message type and passes text to showNotification. showNotification parses that text with
 * GcmContentJson.parse and builds a notification from its title and abstract. It adds a tap intent
 * for MainMenuActivity only when the action's open flag is 1, and sound or vibration from the
 * action's remind mode.
 */
package com.pelrofen.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelrofen.camscanner.MainMenuActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

/**
 * 接收GCM广播
 *
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fetched from the context inside showNotification before each notify; null until the first
     * notification is built.
     */
    private NotificationManager notificationManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("GCMBroadcastReceiver", "" + intent);
        // Set before any handling, so the ordered-broadcast result is OK even when parsing later
        // finds nothing to show.
        setResultCode(Activity.RESULT_OK);
        handleMessage(intent, context);
    }

    /**
     * 处理消息
     */
    protected void handleMessage(Intent intent, Context context) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // The getMessageType() method identifies the type of message sent.
        String messageType = gcm.getMessageType(intent);
        Logger.debug("GCMBroadcastReceiver", "" + extras);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            // Only these three types reach showNotification; any other type, or an empty bundle,
            // produces no notification.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                showNotification(context, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                showNotification(context, "Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // For a normal message the JSON payload is expected under the msg extra; a missing
                // key gives null, which showNotification rejects through TextUtils.isEmpty.
                showNotification(context, extras.getString("msg"));
                Logger.debug("GCMBroadcastReceiver", "Received: " + extras.toString());
            }
        }
    }

    /**
     * 显示通知
     */
    public void showNotification(Context context, String msg) {
        if (context != null) {
            if (!TextUtils.isEmpty(msg)) {
                // Null only when msg is empty or not a JSON object; a partly filled object still
                // yields a notification.
                GcmContentJson gcmContentJson = GcmContentJson.parse(msg);
                if (gcmContentJson != null) {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    PendingIntent contentIntent = null;
                    // No action, or an action whose open is not 1, leaves contentIntent null, so
                    // tapping the notification launches nothing.
                    if (gcmContentJson.getAction() != null) {
                        if (gcmContentJson.getAction().isOpen()) {
                            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching
                            // pending intent first, so the new one carries the latest msg as its
                            // extra.
                            contentIntent = PendingIntent.getActivity(context, 0, createContentIntent(context, msg), PendingIntent.FLAG_CANCEL_CURRENT);
                        } else {
                            Logger.debug("GCMBroadcastReceiver", "do not need to open app");
                        }
                    } else {
                        Logger.debug("GCMBroadcastReceiver", "");
                    }

                    // Title and abstract come straight from the parsed JSON and may be null when a
                    // key is absent; the abstract serves both as the collapsed text and as the
                    // expanded big-text body.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon_noti)
                            .setContentTitle(gcmContentJson.getTitle())
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(gcmContentJson.getAbstractText())).setContentText(gcmContentJson.getAbstractText());
                    if (contentIntent != null) {
                        builder.setContentIntent(contentIntent);
                    } else {
                        Logger.debug("GCMBroadcastReceiver", "contentIntent is null");
                    }
                    Notification notification = builder.build();
                    // This assignment replaces the flag bits the builder produced with
                    // auto-cancel, so the notification is removed once tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    if (gcmContentJson.getAction() != null) {
                        Logger.debug("GCMBroadcastReceiver", "before notification.defaults=" + notification.defaults);
                        // Remind mode picks which defaults are OR-ed in: 3 adds sound and vibrate,
                        // 1 sound only, 2 vibrate only, and 0 or any other value adds neither.
                        if (gcmContentJson.getAction().isRemindBoth()) {
                            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
                            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
                        } else if (gcmContentJson.getAction().isRemindSound()) {
                            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
                        } else if (gcmContentJson.getAction().isRemindVibrate()) {
                            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
                        } else {
                            Logger.debug("GCMBroadcastReceiver", "getActionJson no remind mode");
                        }
                        Logger.debug("GCMBroadcastReceiver", "after notification.defaults=" + notification.defaults);
                    } else {
                        Logger.debug("GCMBroadcastReceiver", "getActionJson is null");
                    }
                    // Every message uses id 1, so a new notification replaces one still showing
                    // instead of stacking.
                    notificationManager.notify(1, notification);
                } else {
                    Logger.debug("GCMBroadcastReceiver", "gcmContentJson is null");
                }
            } else {
                Logger.debug("GCMBroadcastReceiver", "msg is null");
            }
        } else {
            Logger.debug("GCMBroadcastReceiver", "context is null");
        }
    }

    /**
     * Packs the raw JSON under the extra key and sets a custom action, which MainMenuActivity can
     * read back to reparse the message; CLEAR_TOP reuses an existing instance in the task.
     */
    private Intent createContentIntent(Context context, String content) {
        Intent intent = new Intent(context, MainMenuActivity.class);
        intent.putExtra("MainMenuActivity.intent.gcm.content", content);
        intent.setAction("MainMenuActivity.intent.gcm");
        // FLAG_ACTIVITY_CLEAR_TOP 用来达到先把栈顶的几个activity清理出去 然后在重新打开由intent指定启动的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
