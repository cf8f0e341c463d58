/*
 * Holds the behaviour flags of one GCM message's action, read from JSON by the static parse. The
 * integer codes are stored raw and exposed as boolean checks. Open 1 means open the app, and
 * show-dlg 1 means show a dialog. Remind-mode values 1, 2 and 3 map to sound, vibrate and both.
 * GcmContentJson.parse calls parse with the text of its action key, and GCMBroadcastReceiver reads
 * isOpen and the remind checks.
 */
package com.pelrofen.gcm;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GCM消息action 可转成json
 */
public class GcmActionJson {
    private int open;// 1打开app

    public void setOpen(int open) {
        this.open = open;
    }

    /**
     * Only exactly 1 counts; an absent key leaves open at 0, which reads as false.
     */
    public boolean isOpen() {
        return open == 1;
    }

    private int sync; // 是否同步

    public void setSync(int sync) {
        this.sync = sync;
    }

    private int remindMode; // 0 无提示，1声音，2 震动,3两者都提示

    public void setRemindMode(int remindMode) {
        this.remindMode = remindMode;
    }

    /**
     * The three remind checks are exclusive: each matches one value, so 0 or an out-of-range code
     * such as 4 makes all three false.
     */
    public boolean isRemindSound() {
        return remindMode == 1;
    }

    public boolean isRemindVibrate() {
        return remindMode == 2;
    }

    public boolean isRemindBoth() {
        return remindMode == 3;
    }

    private int showDlg;

    public void setShowDlg(int showdlg) {
        this.showDlg = showdlg;
    }

    public boolean isShowDlg() {
        return showDlg == 1;
    }

    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    private String intentAction;

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    public String getIntentAction() {
        return intentAction;
    }

    /**
     * Returns null for empty text or text that is not a JSON object. A JSONException thrown later,
     * e.g. from getInt on "open":"yes", is caught after result was created, so a partly filled
     * object comes back instead of null.
     */
    public static GcmActionJson parse(String content) {
        GcmActionJson result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                result = new GcmActionJson();
                Iterator<?> keys = jsonObject.keys();
                if (keys != null) {
                    StringBuilder logValue = new StringBuilder();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // Each known key is read with the type its field needs; e.g.
                        // {"open":1,"remind-mode":3} gives isOpen true and isRemindBoth true,
                        // while unknown keys only add to the log text.
                        if ("open".equals(key)) {
                            result.setOpen(jsonObject.getInt(key));
                            logValue.append(" OPEN " + jsonObject.getInt(key));
                        } else if ("sync".equals(key)) {
                            result.setSync(jsonObject.getInt(key));
                            logValue.append(" SYNC " + jsonObject.getInt(key));
                        } else if ("show-dlg".equals(key)) {
                            result.setShowDlg(jsonObject.getInt(key));
                            logValue.append(" SHOW_DLG " + jsonObject.getInt(key));
                        } else if ("remind-mode".equals(key)) {
                            result.setRemindMode(jsonObject.getInt(key));
                            logValue.append(" REMIND_MODE " + jsonObject.getInt(key));
                        } else if ("class-name".equals(key)) {
                            result.setClassName(jsonObject.getString(key));
                            logValue.append(" CLASS_NAME " + jsonObject.getString(key));
                        } else if ("intent-action".equals(key)) {
                            result.setIntentAction(jsonObject.getString(key));
                            logValue.append(" INTENT_ACTION " + jsonObject.getString(key));
                        } else {
                            logValue.append(" key " + key + " " + jsonObject.getString(key));
                        }
                    }
                    Logger.debug("GCMActionJson", "value " + logValue.toString());
                } else {
                    Logger.debug("GCMActionJson", "keys is null");
                }
            } catch (JSONException e) {
                Logger.error("GCMActionJson", e);
            }
        } else {
            Logger.debug("GCMActionJson", "content is null");
        }
        return result;
    }
}
