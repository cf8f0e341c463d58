/*
 * Holds one text mark's text, font size, color, rotation, box and position and converts it to and
 * from JSON objects. Box and position are stored twice: as "AxB" strings (rect, pos) read by the
 * getParsed methods, and as float fields written by toJson. fromJsonArray bridges the two by
 * parsing each string into the matching floats. It routes unknown keys into the extra JSON string,
 * which toJson merges back in.
 */
package com.pelrofen.tsapp.sync;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkSyncItem {
    private String text;
    private int fontSize;
    private int color;
    /**
     * Source strings as received, e.g. "120.5x40"; toJson does not read them.
     */
    private String rect;
    private String pos;
    /**
     * Float forms written by toJson; only their own setters change them, so after setRect or
     * setPos, pass the parsed values to those setters, as fromJsonArray does.
     */
    private float rectWidth;
    private float rectHeight;
    private float posX;
    private float posY;
    private float rotate;
    private String extra;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setRectHeight(float rectHeight) {
        this.rectHeight = rectHeight;
    }

    /**
     * Parsed from the rect string on each call, not taken from the rectHeight field.
     */
    public float getParsedRectHeight() {
        return parseComponent(rect, false);
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
    }

    public float getParsedRectWidth() {
        return parseComponent(rect, true);
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    /**
     * Reads pos, e.g. "15x30" gives 15.0 here and 30.0 from getParsedPosY.
     */
    public float getParsedPosX() {
        return parseComponent(pos, true);
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getParsedPosY() {
        return parseComponent(pos, false);
    }

    // width selects the part before "x", otherwise the part after it
    private float parseComponent(String pos, boolean width) {
        // A null string, a missing "x" or an unparseable part all give 0.
        float w = 0;
        int index = pos != null ? pos.indexOf("x") : -1;
        if (index != -1) {
            String value = width ? pos.substring(0, index)
                    : pos.substring(index + 1);
            try {
                w = Float.valueOf(value).floatValue();
            } catch (NumberFormatException e) {
                Logger.log("MarkJson", e);
            }
        }
        return w;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public String getRect() {
        return rect;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getPos() {
        return pos;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("text", text);
            json.put("color", color);
            // Float concatenation keeps a decimal part, so a width of 120 and height of 40 are
            // written as "120.0x40.0".
            json.put("rect", rectWidth + "x" + rectHeight);
            json.put("pos", posX + "x" + posY);
            json.put("rotate", rotate);
            json.put("size", fontSize);
            // Extra keys are merged last and overwrite any fixed key with the same name.
            if (!TextUtils.isEmpty(extra)) {
                // If extra is not valid JSON, the exception skips the merge and the fixed keys
                // already put are returned.
                JSONObject extraObj = new JSONObject(extra);
                Iterator<String> extraIter = extraObj.keys();
                if (extraIter != null) {
                    while (extraIter.hasNext()) {
                        String key = extraIter.next();
                        json.put(key, extraObj.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log("MarkJson", e);
        }
        return json;
    }

    /**
     * Returns null for a null or empty array, otherwise one item per element, even when reading an
     * element fails partway, since the item is stored after the catch.
     */
    public static MarkSyncItem[] fromJsonArray(JSONArray jsonArray) {
        MarkSyncItem[] marks = null;
        if (jsonArray != null) {
            int count = jsonArray.length();
            if (count > 0) {
                marks = new MarkSyncItem[count];
                for (int i = 0; i < count; i++) {
                    MarkSyncItem m = new MarkSyncItem();
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Iterator<String> keyIter = jsonObject.keys();
                        if (keyIter != null) {
                            JSONObject extraObj = new JSONObject();
                            StringBuilder buf = new StringBuilder();
                            while (keyIter.hasNext()) {
                                String key = keyIter.next();
                                if ("text".equals(key)) {
                                    m.setText(jsonObject.getString(key));
                                    buf.append(" TEXT " +
                                            jsonObject.getString(key));
                                } else if ("size".equals(key)) {
                                    // The JSON key "size" holds the font size as an int; a
                                    // non-integer value throws and ends the loop for this element.
                                    m.setFontSize(jsonObject.getInt(key));
                                    buf.append(" SIZE " +
                                            jsonObject.getInt(key));
                                } else if ("color".equals(key)) {
                                    m.setColor(jsonObject.getInt(key));
                                    buf.append(" COLOR " +
                                            jsonObject.getInt(key));
                                } else if ("rect".equals(key)) {
                                    m.setRect(jsonObject.getString(key));
                                    // Parsed right after setRect so the floats that toJson writes
                                    // match the string; "120.5x40" gives 120.5 and 40.0.
                                    m.setRectWidth(m.getParsedRectWidth());
                                    m.setRectHeight(m.getParsedRectHeight());
                                    buf.append(" RECT " +
                                            jsonObject.getString(key));
                                } else if ("rotate".equals(key)) {
                                    m.setRotate((float) jsonObject.getDouble(key));
                                    buf.append(" ROTATE " + jsonObject.getDouble(key));
                                } else if ("pos".equals(key)) {
                                    m.setPos(jsonObject.getString(key));
                                    // Same parsing for pos into posX and posY.
                                    m.setPosX(m.getParsedPosX());
                                    m.setPosY(m.getParsedPosY());
                                    buf.append(" POS " +
                                            jsonObject.getString(key));
                                } else {
                                    // Unknown keys are stored with their values and end up in extra.
                                    extraObj.put(key, jsonObject.get(key));
                                    buf.append(" key " + key +
                                            " value=" + jsonObject.getString(key));
                                }
                            }
                            // An empty extraObj still yields "{}", so extra is set for every
                            // element that reaches this point.
                            String extra = extraObj.toString();
                            if (!TextUtils.isEmpty(extra)) {
                                m.setExtra(extra);
                            }
                            Logger.log("MarkJson", " value=" + buf.toString());
                        }
                    } catch (JSONException e) {
                        Logger.log("MarkJson", e);
                    }
                    marks[i] = m;
                }
            }
        }
        return marks;
    }
}
