/*
 * Models a whole GCM message: title, abstract, type and uid, plus a nested action and data object.
 * The static parse walks the top-level JSON keys and fills the plain fields directly. It passes
 * the text of the action and data keys to GcmActionJson.parse and GcmDataJson.parse.
 * GCMBroadcastReceiver and GCMHelperActivity both start here with the raw message string.
 */
package com.pelrofen.gcm;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GCM内容 可转成json
 */
public class GcmContentJson {

    private String title; // 标题

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    private String abstractText; // 摘要

    public void setAbstractText(String abstr) {
        this.abstractText = abstr;
    }

    public String getAbstractText() {
        return abstractText;
    }

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    private String uid; // 主索引id

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    private GcmActionJson action; // 消息行为

    public void setAction(GcmActionJson action) {
        this.action = action;
    }

    public GcmActionJson getAction() {
        return action;
    }

    private GcmDataJson data;// 消息数据

    public void setData(GcmDataJson data) {
        this.data = data;
    }

    public GcmDataJson getData() {
        return data;
    }

    /**
     * Null for empty or non-JSON input; a JSONException during the key loop is caught after result
     * exists, so fields read before it stay set and the remaining keys are skipped.
     */
    public static GcmContentJson parse(String content) {
        GcmContentJson result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                result = new GcmContentJson();
                Iterator<?> keys = jsonObject.keys();
                if (keys != null) {
                    StringBuilder logValue = new StringBuilder();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if ("title".equals(key)) {
                            result.setTitle(jsonObject.getString(key));
                            logValue.append(" TITLE " + jsonObject.getString(key));
                        } else if ("abstract".equals(key)) {
                            result.setAbstractText(jsonObject.getString(key));
                            logValue.append(" ABSTRACT " + jsonObject.getString(key));
                        } else if ("type".equals(key)) {
                            result.setType(jsonObject.getInt(key));
                            logValue.append(" TYPE " + jsonObject.getInt(key));
                        } else if ("uid".equals(key)) {
                            result.setUid(jsonObject.getString(key));
                            logValue.append(" UID " + jsonObject.getString(key));
                        } else if ("action".equals(key)) {
                            // getString turns a nested object into its JSON text, so the child
                            // parser accepts either an object or a string holding JSON; a child
                            // that fails to parse leaves action null without failing the whole
                            // message.
                            String actionContent = jsonObject.getString(key);
                            result.setAction(GcmActionJson.parse(actionContent));
                            // Only the presence of the nested object is logged here; its fields
                            // are logged by its own parser.
                            logValue.append(" with ACTION ");
                        } else if ("data".equals(key)) {
                            String dataContent = jsonObject.getString(key);
                            result.setData(GcmDataJson.parse(dataContent));
                            logValue.append(" with DATA ");
                        } else {
                            // Unknown keys end up only in the log text and are otherwise ignored.
                            logValue.append(" key " + key + " " + jsonObject.getString(key));
                        }
                    }
                    Logger.debug("GCMContentJson", "value " + logValue.toString());
                } else {
                    Logger.debug("GCMContentJson", "");
                }
            } catch (JSONException e) {
                Logger.logException("GCMContentJson", e);
            }
        } else {
            Logger.debug("GCMContentJson", "content is null");
        }
        return result;
    }
}
