/*
 * Holds four long values (a time plus tag, document and page values) and serialises them as a JSON
 * object string. Any field left unset is written as 0. The class has only setters, so toJson is
 * the only way these values are read.
 */
package com.pelrofen.tsapp.sync;

import com.pelrofen.settings.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RestorePoint {
    private long time;
    private long camScannerTag;
    private long camScannerPage;
    private long camScannerDoc;

    public void setTime(long time) {
        this.time = time;
    }

    public void setCamScannerTag(long camScannerTag) {
        this.camScannerTag = camScannerTag;
    }

    public void setCamScannerDoc(long camScannerDoc) {
        this.camScannerDoc = camScannerDoc;
    }

    public void setCamScannerPage(long camScannerPage) {
        this.camScannerPage = camScannerPage;
    }

    public String toJson() {
        JSONObject restorePoint = new JSONObject();
        try {
            restorePoint.put("time", this.time);
            restorePoint.put("CamScanner_Tag", this.camScannerTag);
            restorePoint.put("CamScanner_Doc", this.camScannerDoc);
            restorePoint.put("CamScanner_Page", this.camScannerPage);
        } catch (JSONException e) {
            Logger.log("RestorePointJson", e);
        }
        // A JSONException is logged, and the text of whatever was put so far is still returned;
        // the result is never null.
        return restorePoint.toString();
    }
}
