/*
 * Holds the data section of a GCM message: text content, a param and value pair, three counts, and
 * the labels of a dialog's OK and cancel buttons. Its static parse maps hyphenated JSON keys onto
 * these fields. GcmContentJson.parse calls it with the text of the data key. The counts have
 * setters but no getters here.
 */
package com.pelrofen.gcm;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GCM数据项 json串
 */
public class GcmDataJson {
    private String content;// 数据(文本)

    public void setContent(String dataContent) {
        this.content = dataContent;
    }

    public String getContent() {
        return content;
    }

    private String param; // 参数类型

    public void setParam(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The three counts stay 0 when their key is absent, which reads the same as an explicit 0.
     */
    private int commentNum; // 评论数

    public void setCommentNum(int comment) {
        this.commentNum = comment;
    }

    private int collaboratorNum; // 协作人员数

    public void setCollaboratorNum(int collaborator) {
        this.collaboratorNum = collaborator;
    }

    private int pageNum; // 页数

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Filled from dlg-btn-ok and dlg-btn-cancel; null when the payload leaves them out.
     */
    private String dlgBtnOk;
    private String dlgBtnCancel;

    public void setDlgBtnOk(String dlgBtnOk) {
        this.dlgBtnOk = dlgBtnOk;
    }

    public String getDlgBtnOk() {
        return dlgBtnOk;
    }

    public void setDlgBtnCancel(String dlgBtnCancel) {
        this.dlgBtnCancel = dlgBtnCancel;
    }

    public String getDlgBtnCancel() {
        return dlgBtnCancel;
    }

    /**
     * Returns null for empty or non-JSON text. Fields are filled in the order keys() yields them,
     * so a type error such as "page-num":"many" ends the loop and returns the object holding only
     * the keys read before it.
     */
    public static GcmDataJson parse(String content) {
        GcmDataJson result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                result = new GcmDataJson();
                Iterator<?> keys = jsonObject.keys();
                if (keys != null) {
                    StringBuilder logValue = new StringBuilder();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // E.g. {"content":"hi","page-num":3,"dlg-btn-ok":"OK"} sets content,
                        // pageNum 3 and dlgBtnOk, leaving param, value and dlgBtnCancel null.
                        if ("content".equals(key)) {
                            result.setContent(jsonObject.getString(key));
                            logValue.append(" CONTENT " + jsonObject.getString(key));
                        } else if ("param".equals(key)) {
                            result.setParam(jsonObject.getString(key));
                            logValue.append(" PARAM " + jsonObject.getString(key));
                        } else if ("value".equals(key)) {
                            result.setValue(jsonObject.getString(key));
                            logValue.append(" VALUE " + jsonObject.getString(key));
                        } else if ("comment-num".equals(key)) {
                            result.setCommentNum(jsonObject.getInt(key));
                            logValue.append(" COMMENT_NUM " + jsonObject.getInt(key));
                        } else if ("collaborator-num".equals(key)) {
                            result.setCollaboratorNum(jsonObject.getInt(key));
                            logValue.append(" COLLABORATOR_NUM " + jsonObject.getInt(key));
                        } else if ("page-num".equals(key)) {
                            result.setPageNum(jsonObject.getInt(key));
                            logValue.append(" PAGE_NUM " + jsonObject.getInt(key));
                        } else if ("dlg-btn-ok".equals(key)) {
                            result.setDlgBtnOk(jsonObject.getString(key));
                            logValue.append(" DLG_BTN_OK " + jsonObject.getString(key));
                        } else if ("dlg-btn-cancel".equals(key)) {
                            result.setDlgBtnCancel(jsonObject.getString(key));
                            logValue.append(" DLG_BTN_CANCEL " + jsonObject.getString(key));
                        } else {
                            // Any other key is logged with its value as text and otherwise
                            // ignored.
                            logValue.append(" key " + key + " " + jsonObject.getString(key));
                        }
                    }
                    Logger.debug("GCMDataJson", "value " + logValue.toString());
                } else {
                    Logger.debug("GCMDataJson", "keys is null");
                }
            } catch (JSONException e) {
                Logger.logException("GCMDataJson", e);
            }
        } else {
            Logger.debug("GCMDataJson", "content is null");
        }
        return result;
    }
}
