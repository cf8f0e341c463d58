/*
 * Describes one app entry of an expand list. parseArray builds entries from a JSON array of
 * objects: known keys set fields and unknown keys are only logged. Each entry gets an item id made
 * of the caller's prefix followed by its app_id. parse is the entry point for a document whose
 * data field holds the array, while ExpandItemListJson and ExpandModuleJson call parseArray
 * directly. Sub-items are never read from JSON; ExpandModuleJson attaches them later. toShow turns
 * the notice-related fields into a ShowJson.
 */
package com.pelrofen.displaycontrol;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandItemJson {

	public void setItemId(final String itemId) {
		this.itemId = itemId;
	}
	
	public String getItemId() {
		return itemId;
	}
	
	public void setAppId(final int appId) {
		this.appId = appId;
	}

	public int getAppId() {
		return appId;
	}
	
	public void setAffectVersion(final int affectVersion) {
		this.affectVersion = affectVersion;
	}
	
	public int getAffectVersion() {
		return affectVersion;
	}

	public void setTypeId(final int typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setIconS(final String iconS) {
		this.iconS = iconS;
	}

	public void setIconM(final String iconM) {
		this.iconM = iconM;
	}

	public String getIconM() {
		return iconM;
	}

	public void setIconL(final String iconL) {
		this.iconL = iconL;
	}
	
	public String getIconL() {
		return iconL;
	}

	public void setUpgradeNotice(final int upgradeNotice) {
		this.upgradeNotice = upgradeNotice;
	}

	public void setNeedSignin(final int needSignin) {
		this.needSignin = needSignin;
	}

	public void setContentNotice(final int contentNotice) {
		this.contentNotice = contentNotice;
	}

	public void setNoticeDisappear(final int noticeDisappear) {
		this.noticeDisappear = noticeDisappear;
	}

	public void setSubItems(final ExpandItemJson[] subItems) {
		this.subItems = subItems;
	}

	public ExpandItemJson[] getSubItems() {
		return subItems;
	}

	public void setQuantity(final String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setUnit(final String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Maps app_upgrade to the update flag, content_notice to the content notice, notice_disappear
	 * to the show policy and need_signin to the login flag. Fields that parsing never set stay 0
	 * and overwrite ShowJson's own defaults. For example, a missing notice_disappear turns the
	 * default policy of 1 into 0.
	 */
	public ShowJson toShow() {
		ShowJson showJson = new ShowJson();
		showJson.setShowUpdate(upgradeNotice);
		showJson.setShowContentNotice(contentNotice);
		showJson.setShowPolicy(noticeDisappear);
		showJson.setNeedLogin(needSignin);
		return showJson;
	}

	@SuppressWarnings("unused")
	private String itemId;
	private int appId;
	/**
	 * Filled from the app_version key.
	 */
	private int affectVersion;
	@SuppressWarnings("unused")
	private int typeId;
	@SuppressWarnings("unused")
	private String typeName;
	private String name;
	private String url;
	@SuppressWarnings("unused")
	private String iconS;
	private String iconM;
	/**
	 * Filled from the app_icon_b key.
	 */
	private String iconL;
	private int upgradeNotice;
	private int needSignin;
	private int contentNotice;
	private int noticeDisappear;
	/**
	 * Not filled by parsing; ExpandModuleJson.loadLeftItem sets it.
	 */
	private ExpandItemJson[] subItems;
	@SuppressWarnings("unused")
	private String quantity;
	@SuppressWarnings("unused")
	private String unit;

	/**
	 * Expects an object whose data key holds an array. Returns null on empty text, malformed JSON,
	 * a missing data key, a data value that is not an array, or an empty array.
	 */
	public static ExpandItemJson[] parse(final String content, final String idBase) {
		ExpandItemJson[] items = null;
		JSONObject json = null;
		if (!TextUtils.isEmpty(content)) {
			try {
				json = new JSONObject(content);
				if (null != json && json.has("data")) {
					Logger.log(TAG, "has content");
					JSONArray apps = json.getJSONArray("data");
					items = parseArray(apps, idBase);
				}
			} catch (JSONException e) {
				Logger.logError(TAG, e);
			}
		}
		return items;
	}

	/**
	 * Returns null for a null or empty array. Otherwise the result has the same length as the
	 * input. An element whose parsing throws JSONException is logged and leaves its slot null.
	 */
	public static ExpandItemJson[] parseArray(final JSONArray jsonArray, final String idBase) {
		ExpandItemJson[] items = null;
		if (null != jsonArray) {
			int size = jsonArray.length();
			if (size > 0) {
				items = new ExpandItemJson[size];
				JSONObject json = null;
				ExpandItemJson item = null;
				String key = null;
				Iterator<String> it = null;
				StringBuilder builder = null;
				// The working variables are reused across iterations; a fresh item and builder are
				// created for each element.
				for (int i = 0; i < size; i++) {
					try {
						json = (JSONObject) jsonArray.get(i);
						it = json.keys();
						if (null != it) {
							item = new ExpandItemJson();
							builder = new StringBuilder();
							while (it.hasNext()) {
								key = it.next();
								// Each branch reads its value with a typed getter. A value that
								// cannot be read as a number, such as a non-numeric app_id, throws
								// and abandons the whole element, including keys not yet visited.
								if (KEY_APP_ID.equals(key)) {
									item.setAppId(json.getInt(key));
									builder.append(" ITEM_ID " + json.getInt(key));
								} else if (KEY_TYPE_ID.equals(key)) {
									item.setTypeId(json.getInt(key));
									builder.append(" TYPE_ID " + json.getInt(key));
								} else if (KEY_TYPE_NAME.equals(key)) {
									item.setTypeName(json.getString(key));
									builder.append(" TYPE_NAME " + json.getString(key));
								} else if (KEY_APP_NAME.equals(key)) {
									item.setName(json.getString(key));
									builder.append(" ITEM_NAME " + json.getString(key));
								} else if (KEY_APP_URL.equals(key)) {
									item.setUrl(json.getString(key));
									builder.append(" ITEM_URL " + json.getString(key));
								} else if (KEY_APP_ICON_S.equals(key)) {
									item.setIconS(json.getString(key));
									builder.append(" ITEM_ICON_S " + json.getString(key));
								} else if (KEY_APP_ICON_M.equals(key)) {
									item.setIconM(json.getString(key));
									builder.append(" ITEM_ICON_M " + json.getString(key));
								} else if (KEY_APP_ICON_L.equals(key)) {
									item.setIconL(json.getString(key));
									builder.append(" ITEM_ICON_L " + json.getString(key));
								} else if (KEY_APP_UPGRADE.equals(key)) {
									item.setUpgradeNotice(json.getInt(key));
									builder.append(" ITEM_NOTICE " + json.getInt(key));
								} else if (KEY_NEED_SIGNIN.equals(key)) {
									item.setNeedSignin(json.getInt(key));
									builder.append(" NEED_SIGNIN " + json.getInt(key));
								} else if (KEY_CONTENT_NOTICE.equals(key)) {
									item.setContentNotice(json.getInt(key));
									builder.append(" CONTENT_NOTICE " + json.getInt(key));
								} else if (KEY_NOTICE_DISAPPEAR.equals(key)) {
									item.setNoticeDisappear(json.getInt(key));
									builder.append(" NOTICE_DISAPPEAR " + json.getInt(key));
								} else if (KEY_DATA.equals(key)) {
									builder.append(" ITEM_CONTENT ");
								} else if (KEY_QUANTITY.equals(key)) {
									item.setQuantity(json.getString(key));
									builder.append(" QUANTITY " + json.getString(key));
								} else if (KEY_UNIT.equals(key)) {
									item.setUnit(json.getString(key));
									builder.append(" UINIT " + json.getString(key));
								} else if (KEY_AFFECT_VERSION.equals(key)) {
									item.setAffectVersion(json.getInt(key));
									builder.append(" AFFECT_VERSION " + json.getInt(key));
								} else {
									builder.append(" key " + key + " " + json.getString(key));
								}
							}
							Logger.log(TAG, "value=" + builder.toString());
							// the item id is the base prefix followed by the app id
							item.setItemId(idBase + item.getAppId());
							// For example, prefix "left" and app_id 2 give "left2". An object
							// without app_id keeps the default 0 and gets "left0".
							Logger.log(TAG, "item id=" + item.getItemId());
							// Reached only after every key parsed without error.
							items[i] = item;
						}
					} catch (JSONException e) {
						Logger.logError(TAG, e);
					}
				}
			}
		}
		return items;
	}

	private static final String TAG = "ExpandItemJson";
	private static final String KEY_APP_ID = "app_id";
	private static final String KEY_TYPE_ID = "type_id";
	private static final String KEY_TYPE_NAME = "type_name";
	private static final String KEY_APP_NAME = "app_name";
	private static final String KEY_APP_URL = "app_url";
	private static final String KEY_APP_ICON_S = "app_icon_s";
	private static final String KEY_APP_ICON_M = "app_icon_m";
	private static final String KEY_APP_ICON_L = "app_icon_b";
	private static final String KEY_APP_UPGRADE = "app_upgrade";
	private static final String KEY_NEED_SIGNIN = "need_signin";
	private static final String KEY_CONTENT_NOTICE = "content_notice";
	private static final String KEY_NOTICE_DISAPPEAR = "notice_disappear";
	private static final String KEY_DATA = "data";
	private static final String KEY_QUANTITY = "quantity";
	private static final String KEY_UNIT = "unit";
	private static final String KEY_AFFECT_VERSION = "app_version";
}
