/*
 * Holds a parsed module made of a version, a left list of ExpandItemJson entries with ids prefixed
 * "left", and right groups of ExpandItemListJson. Left entries are looked up by matching their
 * app_id against a type number. loadLeftItem also attaches sub-items to entry 2, fetched from
 * ExpandUtil.loadExpandItems with the cloud file path and the key "left" followed by that app_id.
 */
package com.pelrofen.displaycontrol;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandModuleJson {

	public void setVersion(final int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setRightModules(final ExpandItemListJson[] rightModules) {
		this.rightModules = rightModules;
	}

	public ExpandItemListJson[] getRightModules() {
		return rightModules;
	}

	public void setLeftItems(final ExpandItemJson[] leftItems) {
		this.leftItems = leftItems;
	}
	
	/**
	 * Example: the entry with app_id 2 gets sub-items loaded under the key "left2", the same
	 * string as its item id. Returns null when no left entry has app_id 2.
	 */
	public ExpandItemJson loadLeftItem(final Context context) {
		ExpandItemJson item = getItemByType(2);
		if (null != item) {
			item.setSubItems(
					ExpandUtil.loadExpandItems(ExpandUtil.getCloudFilePath(context), "left"
					+ item.getAppId()));
		}
		return item;
	}

	public ExpandItemJson getItemType2() {
		return getItemByType(2);
	}

	public ExpandItemJson getItemType1() {
		return getItemByType(1);
	}

	public ExpandItemJson getItemType3() {
		return getItemByType(3);
	}

	/**
	 * A linear search that returns the first entry whose app_id equals type. Returns null when
	 * there are no left items or none match.
	 */
	public ExpandItemJson getItemByType(final int type) {
		if (null != leftItems) {
			for (ExpandItemJson item : leftItems) {
				if (item.getAppId() == type) {
					return item;
				}
			}
		}
		return null;
	}

	private int version;

	@SuppressWarnings("unused")
	private ExpandItemJson[] leftItems;
	@SuppressWarnings("unused")
	private ExpandItemListJson[] rightModules;

	/**
	 * Returns null for empty text or malformed top-level JSON. The version, left and right keys
	 * are each optional. The left and right values are read as text and reparsed into arrays. A
	 * failure in one section is logged, skips the sections after it, and still returns the partly
	 * filled module.
	 */
	public static ExpandModuleJson parse(final String content, final Context context) {
		JSONObject json = null;
		ExpandModuleJson module = null;
		if (!TextUtils.isEmpty(content)) {
			try {
				json = new JSONObject(content);
				if (null != json) {
					module = new ExpandModuleJson();
					if (json.has(KEY_VERSION)) {
						module.setVersion(json.getInt(KEY_VERSION));
						Logger.log(TAG, " VERSION " + json.getInt(KEY_VERSION));
					}
					if (json.has(KEY_LEFT_ITEMS)) {
						Logger.log(TAG, " LEFT_MODULE ");
						module.setLeftItems(ExpandItemJson.parseArray(new JSONArray(json.getString(KEY_LEFT_ITEMS)), BASE_LEFT));
					}
					if (json.has(KEY_RIGHT_MODULES)) {
						Logger.log(TAG, " RIGHT_MODULE ");
						module.setRightModules(ExpandItemListJson.parseArray(new JSONArray(json.getString(KEY_RIGHT_MODULES))));
					}
				}
			} catch (JSONException e) {
				Logger.logError(TAG, e);
			}
		}
		return module;
	}

	private static final String BASE_LEFT = "left";
	private static final String TAG = "ExpandModuleJson";
	private static final String KEY_VERSION = "version";
	private static final String KEY_LEFT_ITEMS = "left";
	private static final String KEY_RIGHT_MODULES = "right";
}
