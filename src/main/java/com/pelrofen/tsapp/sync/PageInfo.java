/*
 * Keeps one page's metadata (document id, note, OCR text, timestamps, version range, border, scan
 * and edit settings, marks and graphics) and converts it to and from a JSON object with hyphenated
 * keys such as "doc-id" and "p-mdf". fromJson maps each known key to a setter and keeps every
 * other key in extraJson. toJson writes the fields back and then merges extraJson, so unknown keys
 * survive a round trip. Whether "ocr-user-text" is written depends on hasUserText, not on the text
 * itself.
 */
package com.pelrofen.tsapp.sync;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageInfo {
  private String docId; //页所属的文档id NO.1

  private String note;//页的备注   NO.2

  private String ocr;//页的内容  NO.3

  private String ocrUserText;//页用户与ocr结果的交互信息 NO.4

  private long pCreate;//页创建时间 NO.5

  private long pMdf;//页修改时间  NO.6

  private String pTitle;//页的标题

  private float minVer;//文档要求的最小版本    NO.7

  private float maxVer;//文档要求的最大版本    NO.8

  private String author;

  private String border;//页的四角坐标信息  NO.9

  private int scanMode;//该页面的扫描模式  NO.10

  private int detail;//标示页面是否是高清图片   NO.11

  private int contrast;//edit时，页的对比度信息  NO.12

  private int bright;//edit时，页的亮度信息  NO.13

  private int rotate;//浏览图像时图像的旋转角度 NO.14

  private JSONArray pagemark;//页标记列表
  private JSONArray graphics;//页上添加的图像信息

  /**
   * syncState, syncFlags and syncTag live only in memory: toJson never writes them and fromJson
   * never reads them.
   */
  private int syncState = 0;

  private int syncFlags = 0;

  private String syncTag = null;

  /**
   * Gates the output of ocr-user-text in toJson. fromJson sets it only when that key is present,
   * so a page read without the key also writes it back without the key.
   */
  private boolean hasUserText = false;

  public void setSyncState(int state) {
    syncState = state;
  }

  public int getSyncState() {
    return syncState;
  }

  public void setSyncFlags(int flag) {
    syncFlags = flag;
  }

  public int getSyncFlags() {
    return syncFlags;
  }

  public void setSyncTag(String flag) {
    syncTag = flag;
  }

  public void setDocId(String id) {
    docId = id;
  }

  public String getDocId() {
    return docId;
  }

  public void setNote(String string) {
    note = string;
  }

  public String getNote() {
    return note;
  }

  public void setOcr(String string) {
    ocr = string;
  }

  public String getOcr() {
    return ocr;
  }

  public void setOcrUserText(String string) {
    ocrUserText = string;
  }

  public String getOcrUserText() {
    return ocrUserText;
  }

  public void setPTitle(String string) {
    pTitle = string;
  }

  public String getPTitle() {
    return pTitle;
  }

  public void setPMdf(long time) {
    pMdf = time;
  }

  public long getPMdf() {
    return pMdf;
  }

  public void setPCreate(long time) {
    pCreate = time;
  }

  public long getPCreate() {
    return pCreate;
  }

  public void setMinVer(float version) {
    minVer = version;
  }

  public float getMinVer() {
    return minVer;
  }

  public void setMaxVer(float version) {
    maxVer = version;
  }

  public float getMaxVer() {
    return maxVer;
  }

  public void setExtraJson(String string) {
    extraJson = string;
  }

  public String getExtraJson() {
    return extraJson;
  }

  /**
   * Holds the unknown keys from fromJson as JSON text. toJson copies each of its keys into the
   * output after the known fields.
   */
  private String extraJson;

  public void setScanMode(int mode) {
    scanMode = mode;
  }

  public int getScanMode() {
    return scanMode;
  }

  public void setBorder(String string) {
    border = string;
  }

  public String getBorder() {
    return border;
  }

  public void setDetail(int type) {
    detail = type;
  }

  public int getDetail() {
    return detail;
  }

  public void setContrast(int varContrast) {
    contrast = varContrast;
  }

  public int getContrast() {
    return contrast;
  }

  public void setBright(int varBright) {
    bright = varBright;
  }

  public int getBright() {
    return bright;
  }

  public void setGraphics(JSONArray itemArray) {
    graphics = itemArray;
  }

  public JSONArray getGraphics() {
    return graphics;
  }

  /**
   * Sets the page mark array
   *
   * @param itemArray the markInfo array
   */
  public void setPagemark(JSONArray itemArray) {
    pagemark = itemArray;
  }

  /**
   * Get the current mark Array
   *
   * @return the mark Array
   */
  public JSONArray getPagemark() {
    return pagemark;
  }

  public void setRotate(int degree) {
    rotate = degree;
  }

  public int getRotate() {
    return rotate;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public boolean hasUserText() {
    return hasUserText;
  }

  public void setHasUserText(boolean userText) {
    hasUserText = userText;
  }

  /**
   * Returns null only for null input or a null key iterator. A JSONException after the object is
   * created is logged, and the partly filled object is still returned. Unrecognised keys are kept
   * with their values in extraJson for toJson to put back.
   */
  public static PageInfo fromJson(String in) {
    PageInfo info = null;
    if (in != null) {
      JSONObject json = null;
      try {
        json = new JSONObject(in);
        Iterator<String> keys = json.keys();
        if (keys == null) {
          return null;
        }
        JSONObject extra = new JSONObject();
        info = new PageInfo();
        StringBuilder sb = new StringBuilder();
        while (keys.hasNext()) {
          String key = keys.next();
          if ("doc-id".equals(key)) {
            info.setDocId(json.getString(key));
            sb.append(" DOC ID " + json.getString(key));
          } else if ("note".equals(key)) {
            info.setNote(json.getString(key));
            sb.append(" NOTE " + json.getString(key));
          } else if ("ocr".equals(key)) {
            info.setOcr(json.getString(key));
            sb.append(" OCR content " + json.getString(key));
          } else if ("ocr-user-text".equals(key)) {
            info.setOcrUserText(json.getString(key));
            // The flag is set directly, so toJson writes this key back even when the text is
            // empty.
            info.hasUserText = true;
            // Carriage returns and line feeds are replaced with '@' and '#' only in the log text,
            // which keeps the log entry on one line; the stored value is unchanged.
            sb.append(" OCR_USER_TEXT content " + json.getString(key).replace("\r", "@").replace("\n", "#"));
          } else if ("p-mdf".equals(key)) {
            info.setPMdf(json.getLong(key));
            sb.append(" P_MDF " + json.getString(key));
          } else if ("p-create".equals(key)) {
            info.setPCreate(json.getLong(key));
            sb.append(" P_CREATE " + json.getString(key));
          } else if ("p-title".equals(key)) {
            info.setPTitle(json.getString(key));
            sb.append(" P_TITLE " + json.getString(key));
          } else if ("min-ver".equals(key)) {
            // The double is narrowed to float, so any precision beyond a float's is lost before
            // storage.
            info.setMinVer((float) json.getDouble(key));
            sb.append(" MIN_VER " + json.getDouble(key));
          } else if ("max-ver".equals(key)) {
            info.setMaxVer((float) json.getDouble(key));
            sb.append(" MAX_VER " + json.getDouble(key));
          } else if ("border".equals(key)) {
            info.setBorder(json.getString(key));
            sb.append(" BORDER " + json.getString(key));
          } else if ("scan-m".equals(key)) {
            info.setScanMode(json.getInt(key));
            sb.append(" SCAN_M " + json.getInt(key));
          } else if ("detail".equals(key)) {
            info.setDetail(json.getInt(key));
            sb.append(" DETAIL " + json.getInt(key));
          } else if ("contrast".equals(key)) {
            info.setContrast(json.getInt(key));
            sb.append(" CONTRAST " + json.getInt(key));
          } else if ("bright".equals(key)) {
            info.setBright(json.getInt(key));
            sb.append(" BRIGHT " + json.getInt(key));
          } else if ("rotate".equals(key)) {
            info.setRotate(json.getInt(key));
            sb.append(" ROTATION " + json.getInt(key));
          } else if ("graphics".equals(key)) {
            // A value that is not an array is logged and skipped here. It does not end the whole
            // parse, as a JSONException from other keys would.
            try {
              info.setGraphics(json.getJSONArray(key));
            } catch (JSONException err) {
              Logger.error("PageJson", "GRAPHICS JSONException");
            }
          } else if ("author".equals(key)) {
              sb.append(" AUTHOR_KEY " + json.getString(key));
          } else if ("pagemark".equals(key)) {
            try {
              info.setPagemark(json.getJSONArray(key));
            } catch (JSONException err) {
              Logger.error("PageJson", "PAGEMARK JSONException " + err);
            }
          } else {
            // json.get keeps the original value type, so a nested object or a number is stored as
            // such inside extra.
            extra.put(key, json.get(key));
            sb.append(" key=" + key + " value=" + json.getString(key));
          }
        }
        String extraStr = extra.toString();
        // extra.toString() is at least "{}", so extraJson is always set once parsing reaches this
        // point.
        if (!TextUtils.isEmpty(extraStr)) {
          info.setExtraJson(extraStr);
        }

        Logger.debug("PageJson", " value=" + sb.toString());
      } catch (JSONException e) {
        Logger.debug("PageJson", e);
      }
    }
    return info;
  }

  /**
   * Writes all known fields. put with a null value removes the key, so a null string field is
   * simply absent from the output, and graphics and pagemark are written only when non-empty. A
   * JSONException is logged and the object built so far is returned, never null.
   */
  public JSONObject toJson() {
    JSONObject ret = new JSONObject();
    try {
      ret.put("doc-id", docId);
      ret.put("note", note);
      ret.put("ocr", ocr);
      if (hasUserText()) {
        ret.put("ocr-user-text", ocrUserText);
      }
      ret.put("p-create", pCreate);
      ret.put("p-mdf", pMdf);
      ret.put("p-title", pTitle);
      // minVer and maxVer are widened from float to double, so a value such as 1.1f is written
      // with the float's extra digits.
      ret.put("min-ver", minVer);
      ret.put("max-ver", maxVer);
      ret.put("border", border);
      ret.put("scan-m", scanMode);
      ret.put("detail", detail);
      ret.put("contrast", contrast);
      ret.put("bright", bright);
      ret.put("rotate", rotate);
      ret.put("author", author);
      if (graphics != null && graphics.length() > 0) {
        ret.put("graphics", graphics);
      }
      if (pagemark != null && pagemark.length() > 0) {
        ret.put("pagemark", pagemark);
      }
      if (!TextUtils.isEmpty(extraJson)) {
        JSONObject extraObj;
        try {
          // extraJson is parsed as-is first. Only if that fails is it passed through
          // SyncUtil.removeBackslashes, stored back and parsed again; a second failure falls to
          // the outer catch.
          extraObj = new JSONObject(extraJson);
        } catch (JSONException parseErr) {
          extraJson = SyncUtil.removeBackslashes(extraJson);
          extraObj = new JSONObject(extraJson);
        }
        Iterator<String> iterator = extraObj.keys();
        if (iterator != null) {
          // Extra keys are copied last and overwrite known keys of the same name.
          while (iterator.hasNext()) {
            String key = iterator.next();
            ret.put(key, extraObj.get(key));
          }
        }
      }
      Logger.debug("PageJson", "createPageJson content=" + ret.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      Logger.debug("PageJson", e);
    }
    return ret;
  }
}
