/*
 * Holds one pen stroke (type, width, RGBA colour, a points string and a JSON string of any other
 * attributes) and converts it to and from org.json objects. toJson flattens the extra attributes
 * into the same object as the four fixed keys. fromJsonArray does the reverse: it sorts each
 * object's keys into the fixed fields and collects every other key into extraJson. As a result, a
 * stroke written by toJson and read back keeps its extra keys, with their values turned into
 * strings.
 */
package com.pelrofen.tsapp.sync;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PenStroke {
    private int type;
    private double width;
    private int rgba;
    /**
     * Passed through as an opaque string; neither conversion parses or checks it.
     */
    private String points;
    /**
     * JSON object text holding the attributes beyond the four fixed ones; toJson parses it as a
     * JSONObject after backslashes are removed.
     */
    private String extraJson;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getWidth() {
        return this.width;
    }

    public void setRgba(int rgba) {
        this.rgba = rgba;
    }

    public int getRgba() {
        return this.rgba;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints() {
        return this.points;
    }

    public void setExtraJson(String value) {
        this.extraJson = value;
    }

    public String getExtraJson() {
        return this.extraJson;
    }

    /**
     * Builds a new object on each call; any JSONException is logged and the partly filled object
     * is still returned.
     */
    public JSONObject toJson() {
        JSONObject strokeJson = new JSONObject();
        try {
            strokeJson.put("type", this.type);
            strokeJson.put("width", this.width);
            strokeJson.put("RGBA", this.rgba);
            strokeJson.put("points", this.points);
            if (!TextUtils.isEmpty(this.extraJson)) {
                // The cleaned text is written back to the field, so calling toJson changes what
                // getExtraJson returns afterwards.
                this.extraJson = SyncUtil.removeBackslashes(this.extraJson);
                JSONObject extraJsonObj = new JSONObject(this.extraJson);
                Iterator<String> keys = extraJsonObj.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Extra keys are copied after the fixed ones, so an extra key with a fixed
                        // name, such as width, replaces that value.
                        strokeJson.put(key, extraJsonObj.get(key));
                    }
                }
            }
            Logger.log("PenJson", "createJson " + strokeJson.toString());
        } catch (JSONException e) {
            Logger.log("PenJson", e);
        }
        return strokeJson;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns one stroke per element, in the
     * same order.
     */
    public static PenStroke[] fromJsonArray(JSONArray array) {
        PenStroke[] strokes = null;
        if (array != null) {
            int length = array.length();
            if (length > 0) {
                strokes = new PenStroke[length];
                for (int i = 0; i < length; i++) {
                    PenStroke stroke = new PenStroke();
                    try {
                        // If a getter throws partway, the exception is logged and the stroke keeps
                        // the fields already set, with the rest at their defaults; it is still
                        // stored at index i.
                        JSONObject json = (JSONObject) array.get(i);
                        Iterator<String> keys = json.keys();
                        StringBuilder sb = new StringBuilder();
                        if (keys != null) {
                            JSONObject extraJson = new JSONObject();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if ("type".equals(key)) {
                                    stroke.setType(json.getInt(key));
                                    sb.append(" TYPE " + json.getInt(key));
                                } else if ("width".equals(key)) {
                                    stroke.setWidth(json.getDouble(key));
                                    sb.append(" WIDTH " + json.getDouble(key));
                                } else if ("RGBA".equals(key)) {
                                    stroke.setRgba(json.getInt(key));
                                    sb.append(" RGBA " + json.getInt(key));
                                } else if ("points".equals(key)) {
                                    stroke.setPoints(json.getString(key));
                                    sb.append(" POINTS " + json.getString(key));
                                } else {
                                    // Any key that is not one of the four fixed keys is kept in
                                    // its string form, so numeric or nested extras come back as
                                    // strings.
                                    extraJson.put(key, json.getString(key));
                                    sb.append(" key=" + key + " value=" + json.getString(key));
                                }
                            }
                            String extraValue = extraJson.toString();
                            // An empty JSONObject prints as {}, so this text is never empty and
                            // the field is set even when the element has no extra keys.
                            if (!TextUtils.isEmpty(extraValue)) {
                                stroke.setExtraJson(SyncUtil.removeBackslashes(extraValue));
                            }
                            Logger.log("PenJson", " value=" + sb.toString());
                        }
                    } catch (JSONException e) {
                        Logger.log("PenJson", e);
                    }
                    strokes[i] = stroke;
                }
            }
        }
        return strokes;
    }
}
