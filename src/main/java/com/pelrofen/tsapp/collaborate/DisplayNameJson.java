/*
 * Wraps a display name in a JSON object under display_name; with a null name the key is left out.
 * A JSONException is logged, and the object is returned as it stands.
 */
package com.pelrofen.tsapp.collaborate;

import com.pelrofen.settings.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayNameJson
{
    private String displayName;

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("display_name", displayName);
        }
        catch (JSONException e)
        {
            Logger.logException("NameJson", e);
        }
        Logger.log("NameJson", "createJson " + json.toString());
        return json;
    }
}
