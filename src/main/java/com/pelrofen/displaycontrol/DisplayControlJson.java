/*
 * Keeps per-key display settings in two forms: a raw JSONObject and a map of parsed ShowJson
 * objects. parse builds an instance from text and fills the map by reading every top-level key
 * through getShowItem. updateShow writes a setting into both forms. getJsonString serializes the
 * JSON form, which DisplayControlSaveTask hands on to be saved.
 */
package com.pelrofen.displaycontrol;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayControlJson {
	private JSONObject json;
	private HashMap<String, ShowJson> showItems;

	public void setJson(final JSONObject json) {
		this.json = json;
	}
	
	/**
	 * Looks in the map first and falls back to parsing the key's value from the JSON. A result
	 * found that way is not stored back, so a map miss reparses on every call. Returns null when
	 * neither form holds the key or when parsing fails.
	 */
	public ShowJson getShowItem(final String key) {
		ShowJson showItem = null;
		if (null != showItems) {
			showItem = showItems.get(key);
		}
		if (null == showItem && null != json && json.has(key)) {
			try {
				showItem = ShowJson.parse(json.getString(key));
			} catch (JSONException e) {
				Logger.logError(TAG, e);
			}
		}
		return showItem;
	}

	public String getJsonString() {
		if (null != json) {
			return json.toString();
		}
		return null;
	}

	public void setShowItems(final HashMap<String, ShowJson> showItems) {
		this.showItems = showItems;
	}

	public void updateShow(final ShowJson show, final String key) {
		Logger.log(TAG, "updateShowJson id=" + key);
		// With no JSON set this does nothing, so the map is not updated either.
		if (null != json) {
			try {
				json.put(key, show.toJson());
				if (null == showItems) {
					showItems = new HashMap<String, ShowJson>();
				}
				showItems.put(key, show);
			} catch (JSONException e) {
				Logger.logError(TAG, e);
			}
		}
	}

	public static DisplayControlJson parse(final String contet) {
		DisplayControlJson displayControlJson = null;
		if (!TextUtils.isEmpty(contet)) {
			try {
				JSONObject json = new JSONObject(contet);
				displayControlJson = new DisplayControlJson();
				displayControlJson.setJson(json);
				if (null != json) {
					Iterator<String> it = json.keys();
					if (null != it) {
						String key;
						HashMap<String, ShowJson> showItems = new HashMap<String, ShowJson>();
						while (it.hasNext()) {
							key = it.next();
							// This runs before setShowItems, so getShowItem finds no map and
							// parses each value from the JSON. A key whose value yields no
							// ShowJson is stored mapped to null.
							showItems.put(key, displayControlJson.getShowItem(key));
						}
						displayControlJson.setShowItems(showItems);
					}
				}
			} catch (JSONException e) {
				Logger.logError(TAG, e);
			}
		}
		Logger.log(TAG, "content=" + contet);
		return displayControlJson;
	}

	private static final String TAG = "DisplayControlJson";
}
