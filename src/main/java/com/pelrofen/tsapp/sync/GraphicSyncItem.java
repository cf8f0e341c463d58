/*
 * Holds one graphic's position, size, scale, dpi and pen data and converts it to and from JSON
 * objects. pos and size are kept as "AxB" strings and split into integers on demand by the
 * getters. toJson writes the fixed keys and then merges the extra JSON string on top.
 * fromJsonArray builds one item per array element, routing unknown keys into extra with their
 * original value types. getScale and getDpi replace non-positive values with defaults and store
 * them.
 */
package com.pelrofen.tsapp.sync;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphicSyncItem {
    private static final String TAG = "GraphicJson";
    private String pos;
    private String size;
    private JSONArray pen;
    private String extra;
    private float dpi;
    private float scale;

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Parses the integer before the first "x" of pos, e.g. "40x80" gives 40; a null pos, no "x" or
     * a non-integer part such as "40.5" gives 0.
     */
    public int getPosX() {
        int posX = 0;
        if (pos != null) {
            int index = pos.indexOf("x");
            if (index != -1) {
                String value = pos.substring(0, index);
                try {
                    posX = Integer.valueOf(value).intValue();
                } catch (NumberFormatException e) {
                    Logger.log(TAG, e);
                }
            }
        }
        return posX;
    }

    /**
     * Same split as getPosX but takes the part after the "x", so "40x80" gives 80.
     */
    public int getPosY() {
        int posY = 0;
        if (pos != null) {
            int index = pos.indexOf("x");
            if (index != -1) {
                String value = pos.substring(index + 1);
                try {
                    posY = Integer.valueOf(value).intValue();
                } catch (NumberFormatException e) {
                    Logger.log(TAG, e);
                }
            }
        }
        return posY;
    }

    /**
     * Width and height read size the same way, e.g. "300x200" gives width 300 here and height 200
     * from getSizeHeight.
     */
    public int getSizeWidth() {
        int sizeWidth = 0;
        if (size != null) {
            int index = size.indexOf("x");
            if (index != -1) {
                String value = size.substring(0, index);
                try {
                    sizeWidth = Integer.valueOf(value).intValue();
                } catch (NumberFormatException e) {
                    Logger.log(TAG, e);
                }
            }
        }
        return sizeWidth;
    }

    public int getSizeHeight() {
        int sizeHeight = 0;
        if (size != null) {
            int index = size.indexOf("x");
            if (index != -1) {
                String value = size.substring(index + 1);
                try {
                    sizeHeight = Integer.valueOf(value).intValue();
                } catch (NumberFormatException e) {
                    Logger.log(TAG, e);
                }
            }
        }
        return sizeHeight;
    }

    public void setPen(JSONArray val) {
        pen = val;
    }

    public JSONArray getPen() {
        return pen;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        // The default of 1.0 is written back to the field, so toJson emits 1.0 only after this
        // getter has run; before that it emits the raw value, such as 0.
        if (scale <= 0) {
            scale = 1.0F;
        }
        return scale;
    }

    public void setDpi(float dpi) {
        this.dpi = dpi;
    }

    public float getDpi() {
        // Same write-back as getScale, with 264.0 as the default.
        if (dpi <= 0) {
            dpi = 264.0F;
        }
        return dpi;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pos", pos);
            json.put("size", size);
            json.put("scale", scale);
            json.put("dpi", dpi);
            // A null or empty pen is written as an empty string, which fromJsonArray then cannot
            // read as an array and leaves null.
            if (pen != null && pen.length() > 0) {
                json.put("pen", pen);
            } else {
                json.put("pen", "");
            }
            // extra is first parsed as is; only on failure is it passed through
            // SyncUtil.removeBackslashes, stored back and parsed again, and a second failure ends
            // in the outer catch, which returns the partly filled object.
            if (!TextUtils.isEmpty(extra)) {
                JSONObject extraObj;
                try {
                    extraObj = new JSONObject(extra);
                } catch (JSONException e) {
                    extra = SyncUtil.removeBackslashes(extra);
                    extraObj = new JSONObject(extra);
                }
                Iterator<String> extraIter = extraObj.keys();
                if (extraIter != null) {
                    while (extraIter.hasNext()) {
                        String key = extraIter.next();
                        // Merged after the fixed keys, so extra entries override them on name
                        // clashes.
                        json.put(key, extraObj.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log(TAG, e);
        }
        return json;
    }

    /**
     * Returns null, not an empty array, for a null or empty input. Each element is cast to
     * JSONObject; a JSONException while reading it still stores the item with whatever was set
     * before the failure.
     */
    public static GraphicSyncItem[] fromJsonArray(JSONArray jsonArray) {
        GraphicSyncItem[] graphics = null;
        if (jsonArray != null) {
            int count = jsonArray.length();
            if (count > 0) {
                graphics = new GraphicSyncItem[count];
                for (int i = 0; i < count; i++) {
                    GraphicSyncItem g = new GraphicSyncItem();
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Iterator<String> keyIter = jsonObject.keys();
                        if (keyIter != null) {
                            JSONObject extraObj = new JSONObject();
                            StringBuilder buf = new StringBuilder();
                            while (keyIter.hasNext()) {
                                String key = keyIter.next();
                                if ("pos".equals(key)) {
                                    g.setPos(jsonObject.getString(key));
                                    buf.append(" POS " +
                                            jsonObject.getString(key));
                                } else if ("size".equals(key)) {
                                    g.setSize(jsonObject.getString(key));
                                    buf.append(" SIZE " +
                                            jsonObject.getString(key));
                                } else if ("pen".equals(key)) {
                                    try {
                                        // A pen value that is not an array, such as the empty
                                        // string written by toJson, is logged and skipped without
                                        // stopping the other keys.
                                        g.setPen(jsonObject.getJSONArray(key));
                                    } catch (JSONException e) {
                                        Logger.log(TAG, e);
                                    }
                                } else if ("scale".equals(key)) {
                                    g.setScale((float) jsonObject.getDouble(key));
                                    buf.append(" SCALE " +
                                            jsonObject.getDouble(key));
                                } else if ("dpi".equals(key)) {
                                    g.setDpi((float) jsonObject.getDouble(key));
                                    buf.append(" DPI " +
                                            jsonObject.getDouble(key));
                                } else {
                                    // get keeps the value's JSON type, unlike the getString copy
                                    // in DocSyncItem.fromJson.
                                    extraObj.put(key, jsonObject.get(key));
                                    buf.append(" key " + key +
                                            " value=" + jsonObject.getString(key));
                                }
                            }
                            // An empty extraObj still yields "{}", so extra is set whenever this
                            // point is reached.
                            String extra = extraObj.toString();
                            if (!TextUtils.isEmpty(extra)) {
                                g.setExtra(extra);
                            }
                            Logger.log(TAG, " value=" + buf.toString());
                        }
                    } catch (JSONException e) {
                        Logger.log(TAG, e);
                    }
                    graphics[i] = g;
                }
            }
        }
        return graphics;
    }
}
