/*
 * Holds one document's sync metadata and converts it to and from a flat JSON object. toJson writes
 * the fixed fields, then merges every key of the extra JSON string on top. fromJson maps the
 * handled keys back to fields and derives the page ids and page count from the comma-separated
 * pages string. It also collects any key outside the handled set into extra as a string, so such
 * keys come back on the next toJson. parseWidth and parseHeight split a "WxH" string into its two
 * numbers.
 */
package com.pelrofen.tsapp.sync;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DocSyncItem {
    private String title;
    private String tagIds;
    private int pageCount;
    private long created;
    private long docMdf;
    private String pdfSize;
    private int pdfOri;
    private int pdfMar;
    private int pwd;
    private String author;
    private String cotoken;
    /**
     * Zero until set; toJson does not write it, nor state, note or pageIds.
     */
    private long syncTime = 0;
    /**
     * Comma-separated page ids as sent in JSON; fromJson splits it into pageIds and pageCount,
     * while setPages alone updates neither.
     */
    private String pages;
    private String[] pageIds;
    private int state = 0;
    private String pdfTitle;
    /**
     * Text of a JSON object holding keys outside the fixed set; toJson merges it into its output
     * and fromJson rebuilds it from unhandled keys.
     */
    private String extra;
    private String note = null;

    public void setSyncTime(long time) {
        syncTime = time;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setCotoken(String cotoken) {
        this.cotoken = cotoken;
    }

    public String getCotoken() {
        return cotoken;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getTagIds() {
        return this.tagIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getCreated() {
        return created;
    }

    public void setDocMdf(long mdfTime) {
        docMdf = mdfTime;
    }

    public long getDocMdf() {
        return docMdf;
    }

    public void setPdfSize(String str) {
        pdfSize = str;
    }

    public String getPdfSize() {
        return pdfSize;
    }

    public void setPdfOri(int ori) {
        pdfOri = ori;
    }

    public int getPdfOri() {
        return pdfOri;
    }

    public void setPdfMar(int mar) {
        pdfMar = mar;
    }

    public int getPdfMar() {
        return pdfMar;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getPages() {
        return pages;
    }

    public void setPageIds(String[] pageIds) {
        this.pageIds = pageIds;
    }

    public String[] getPageIds() {
        return this.pageIds;
    }

    public void setPdfTitle(String pdfTitle) {
        this.pdfTitle = pdfTitle;
    }

    public String getPdfTitle() {
        return pdfTitle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setPwd(int pwd) {
        this.pwd = pwd;
    }

    public int getPwd() {
        return pwd;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the JSON text, or null if any put or the parsing of extra throws JSONException; that
     * error is only logged.
     */
    public String toJson() {
        String json = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("tag-ids", tagIds);
            jsonObject.put("created", created);
            jsonObject.put("doc-mdf", docMdf);
            jsonObject.put("pdf-size", pdfSize);
            jsonObject.put("pdf-ori", pdfOri);
            jsonObject.put("pdf-mar", pdfMar);
            jsonObject.put("pdf-title", pdfTitle);
            jsonObject.put("pwd", pwd);
            jsonObject.put("author", author);
            // A null or empty pages value is written as an empty string, which fromJson reads back
            // as a page count of 0.
            if (!TextUtils.isEmpty(pages)) {
                jsonObject.put("pages", pages);
            } else {
                jsonObject.put("pages", "");
            }
            // cotoken is left out entirely when empty, so fromJson leaves that field unset.
            if (!TextUtils.isEmpty(cotoken)) {
                jsonObject.put("cotoken", cotoken);
            }
            if (!TextUtils.isEmpty(extra)) {
                // The processed form is stored back into the extra field, so later calls start
                // from it; it must parse as a JSON object or the whole method returns null.
                extra = SyncUtil.removeBackslashes(extra);
                JSONObject extraObj = new JSONObject(extra);
                Iterator<String> extraIter = extraObj.keys();
                if (extraIter != null) {
                    while (extraIter.hasNext()) {
                        String key = extraIter.next();
                        // Extra keys are put after the fixed ones, so an extra key named like a
                        // fixed one, such as "title", replaces the value written above.
                        jsonObject.put(key, extraObj.get(key));
                    }
                }
            }
            json = jsonObject.toString();
            Logger.log("DocJson", " json=" + json);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("DocJson", e);
        }
        return json;
    }

    /**
     * Returns an item even when parsing fails; a JSONException from the outer parse or from any
     * typed getter stops the loop, leaving the fields read so far set and extra unset.
     */
    public static DocSyncItem fromJson(String json) {
        DocSyncItem item = new DocSyncItem();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIter = jsonObject.keys();
            if (keyIter != null) {
                JSONObject extraObj = new JSONObject();
                StringBuilder buf = new StringBuilder();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    if ("title".equals(key)) {
                        item.setTitle(jsonObject.getString(key));
                        buf.append(" TITLE " + jsonObject.getString(key));
                    } else if ("tag-ids".equals(key)) {
                        item.setTagIds(jsonObject.getString(key));
                        buf.append(" TAG_IDS " + jsonObject.getString(key));
                    } else if ("pdf-size".equals(key)) {
                        item.setPdfSize(jsonObject.getString(key));
                        buf.append(" PDF_SIZE " + jsonObject.getString(key));
                    } else if ("pdf-title".equals(key)) {
                        item.setPdfTitle(jsonObject.getString(key));
                        buf.append(" PDF_TITLE " + jsonObject.getString(key));
                    } else if ("pdf-ori".equals(key)) {
                        item.setPdfOri(jsonObject.getInt(key));
                        buf.append(" PDF_ORI " + jsonObject.getInt(key));
                    } else if ("pdf-mar".equals(key)) {
                        item.setPdfMar(jsonObject.getInt(key));
                        buf.append(" PDF_MAR " + jsonObject.getInt(key));
                    } else if ("created".equals(key)) {
                        item.setCreated(jsonObject.getLong(key));
                        buf.append(" CREATED " + jsonObject.getLong(key));
                    } else if ("doc-mdf".equals(key)) {
                        item.setDocMdf(jsonObject.getLong(key));
                        buf.append(" DOC_MDF " + jsonObject.getLong(key));
                    } else if ("pwd".equals(key)) {
                        item.setPwd(jsonObject.getInt(key));
                        buf.append(" PWD " + jsonObject.getInt(key));
                    } else if ("pages".equals(key)) {
                        // Errors reading pages are caught here so they do not stop the remaining
                        // keys.
                        try {
                            String pagesValue = jsonObject.getString(key);
                            item.setPages(pagesValue);
                            // For example "p1,p2,p3" gives three ids and a count of 3, while ""
                            // splits into one empty entry and gives 0; String.split drops trailing
                            // empty entries, so "p1,," counts 1.
                            String[] pageIds = pagesValue != null ?
                                    pagesValue.split(",") : null;
                            if (pageIds != null) {
                                item.setPageIds(pageIds);
                                // a single empty entry means no pages
                                if (pageIds.length == 1) {
                                    if (!TextUtils.isEmpty(pageIds[0])) {
                                        item.setPageCount(pageIds.length);
                                    } else {
                                        item.setPageCount(0);
                                    }
                                } else {
                                    item.setPageCount(pageIds.length);
                                }
                            }
                            buf.append("\nsync page value=" + pagesValue + " num=" +
                                    item.getPageCount() + "\n");
                        } catch (JSONException e) {
                            Logger.log("DocJson", json, e);
                        }
                    } else if ("author".equals(key)) {
                        buf.append(" AUTHOR_KEY= " + jsonObject.getString(key));
                    } else if ("cotoken".equals(key)) {
                        item.setCotoken(jsonObject.getString(key));
                        buf.append(" COTOKEN " +
                                jsonObject.getString(key));
                    } else {
                        // Each unhandled value is copied through getString, so a number or nested
                        // object comes back in extra as text.
                        extraObj.put(key, jsonObject.getString(key));
                        buf.append(" key=" + key + " value=" + jsonObject.getString(key));
                    }
                }
                // An empty extraObj still serializes to "{}", which is not empty, so extra is set
                // whenever this point is reached.
                String extra = extraObj.toString();
                if (!TextUtils.isEmpty(extra)) {
                    item.setExtra(SyncUtil.removeBackslashes(extra));
                }
                Logger.log("DocJson", " value=" + buf.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("DocJson", json, e);
        }
        return item;
    }

    /**
     * Returns the float before the first "x", e.g. "210x297" gives 210.0; with no "x" or an
     * unparseable number it returns 0. pos must not be null.
     */
    public float parseWidth(String pos) {
        float w = 0;
        int index = pos.indexOf("x");
        if (index != -1) {
            String value = pos.substring(0, index);
            try {
                w = Float.valueOf(value).floatValue();
            } catch (NumberFormatException e) {
                Logger.log("DocJson", e);
            }
        }
        return w;
    }

    /**
     * Returns the float after the first "x", e.g. "210x297" gives 297.0, and 0 when there is no
     * "x" or the text is not a number.
     */
    public float parseHeight(String pos) {
        float h = 0;
        int index = pos.indexOf("x");
        if (index != -1) {
            String value = pos.substring(index + 1);
            try {
                h = Float.valueOf(value).floatValue();
            } catch (NumberFormatException e) {
                Logger.log("DocJson", e);
            }
        }
        return h;
    }
}
