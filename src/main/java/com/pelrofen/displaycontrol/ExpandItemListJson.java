/*
 * Parses a JSON array of groups, each with a type id, a type name and an app_list array that
 * becomes ExpandItemJson entries. ExpandModuleJson uses it for its right-hand modules. Item ids
 * inside a group get the prefix "right" followed by the group's type_id.
 */
package com.pelrofen.displaycontrol;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandItemListJson {
	private int typeId;

	public void setTypeId(final int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	public void setAppList(final ExpandItemJson[] appList) {
		this.appList = appList;
	}

	public ExpandItemJson[] getAppList() {
		return appList;
	}

	@SuppressWarnings("unused")
	private String typeName;
	@SuppressWarnings("unused")
	private ExpandItemJson[] appList;

	/**
	 * Returns null for a null or empty array. Otherwise there is one slot per element, left null
	 * when parsing that element throws JSONException.
	 */
	public static ExpandItemListJson[] parseArray(final JSONArray jsonArray) {
		ExpandItemListJson[] itemLists = null;
		if (null != jsonArray) {
			int size = jsonArray.length();
			if (size > 0) {
				itemLists = new ExpandItemListJson[size];
				JSONObject json = null;
				ExpandItemListJson itemList = null;
				String key = null;
				Iterator<String> it = null;
				StringBuilder builder = null;
				for (int i = 0; i < size; i++) {
					try {
						json = (JSONObject) jsonArray.get(i);
						it = json.keys();
						if (null != it) {
							itemList = new ExpandItemListJson();
							builder = new StringBuilder();
							while (it.hasNext()) {
								key = it.next();
								if (KEY_TYPE_ID.equals(key)) {
									itemList.setTypeId(json.getInt(key));
									builder.append(" TYPE_ID " + json.getInt(key));
								} else if (KEY_TYPE_NAME.equals(key)) {
									itemList.setTypeName(json.getString(key));
									builder.append(" TYPE_NAME " + json.getString(key));
								} else if (KEY_APP_LIST.equals(key)) {
									builder.append(" ITEM_LIST ");
									// type_id is read straight from the object instead of from the
									// field, because keys iterate in no fixed order and the field
									// may not be set yet. If the group has no type_id, getInt
									// throws and the whole group's slot stays null. Example:
									// type_id 4 gives the prefix "right4", so an app with app_id 7
									// gets the id "right47".
									itemList.setAppList(ExpandItemJson.parseArray(json.getJSONArray(key), BASE_RIGHT + json.getInt(KEY_TYPE_ID)));
								} else {
									builder.append(" key " + key + " value " + json.getString(key));
								}
							}
							Logger.log(TAG, "value=" + builder.toString());
							itemLists[i] = itemList;
						}
					} catch (JSONException e) {
						Logger.logError(TAG, e);
					}
				}
			}
		}
		return itemLists;
	}

	private static final String BASE_RIGHT = "right";
	private static final String TAG = "ExpandItemListJson";
	private static final String KEY_TYPE_ID = "type_id";
	private static final String KEY_TYPE_NAME = "type_name";
	private static final String KEY_APP_LIST = "app_list";
}
