/*
 * Holds four integer display flags (update, content notice, policy and login) and converts them to
 * and from a JSONObject. The update flag defaults to 0 and the other three to 1. parse keeps the
 * default for any key the input lacks. DisplayControlJson stores instances as JSON per key.
 */
package com.pelrofen.displaycontrol;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowJson {

	private int showUpdate = 0;
	private int showContentNotice = 1;
	private int showPolicy = 1;
	private int needLogin = 1;

	public void setShowUpdate(final int showUpdate) {
		this.showUpdate = showUpdate;
	}

	public int getShowUpdate() {
		return showUpdate;
	}
	
	/**
	 * True for any positive value. isUpdateOptional matches only 1 and isUpdateForced only 2, so a
	 * value such as 3 counts as an update that is neither.
	 */
	public boolean hasUpdate() {
		return showUpdate > 0;
	}

	public void setShowContentNotice(final int showContentNotice) {
		this.showContentNotice = showContentNotice;
	}
	
	public boolean isUpdateForced() {
		return showUpdate == 2;
	}
	
	public boolean isUpdateOptional() {
		return showUpdate == 1;
	}

	public void setShowPolicy(final int showPolicy) {
		this.showPolicy = showPolicy;
	}
	
	/**
	 * Only the value 2 forces login; the default of 1 does not.
	 */
	public boolean isLoginForced() {
		return needLogin == 2;
	}

	public void setNeedLogin(final int needLogin) {
		this.needLogin = needLogin;
	}

	// clears the update flag when the policy is 1 and reports whether it did
	public boolean resetUpdateIfPolicy() {
		// Example: with policy 1 and update 2, the call sets update to 0 and returns true. With
		// policy 0 nothing changes and it returns false.
		boolean isByShowOnce = false;
		if (showPolicy == 1) {
			setShowUpdate(0);
			isByShowOnce = true;
		}
		return isByShowOnce;
	}

	/**
	 * Writes all four flags, so parse on the result restores the same values.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_SHOW_UPDATE, showUpdate);
			json.put(KEY_SHOW_POLICY, showPolicy);
			json.put(KEY_SHOW_CONTENT_NOTICE, showContentNotice);
			json.put(KEY_NEED_LOGIN, needLogin);
			Logger.log(TAG, "json=" + json.toString());
		} catch (JSONException e) {
			Logger.logError(TAG, e);
		}
		return json;
	}

	/**
	 * Returns null for empty text or malformed JSON. A value that cannot be read as an int is
	 * logged, and the partly filled object is still returned, because it exists before the loop.
	 */
	public static ShowJson parse(final String content) {
		ShowJson showItem = null;
		JSONObject json = null;
		if (!TextUtils.isEmpty(content)) {
			try {
				json = new JSONObject(content);
				Iterator<String> it = json.keys();
				if (null != it) {
					String key;
					StringBuilder builder = new StringBuilder();
					showItem = new ShowJson();
					while (it.hasNext()) {
						key = it.next();
						if (KEY_SHOW_UPDATE.equals(key)) {
							showItem.setShowUpdate(json.getInt(key));
							builder.append(" SHOW_UPDATE " + json.getInt(key));
						} else if (KEY_SHOW_POLICY.equals(key)) {
							showItem.setShowPolicy(json.getInt(key));
							builder.append(" SHOW_POLICY " + json.getInt(key));
						} else if (KEY_SHOW_CONTENT_NOTICE.equals(key)) {
							showItem.setShowContentNotice(json.getInt(key));
							builder.append(" SHOW_TYPE " + json.getInt(key));
						} else if (KEY_NEED_LOGIN.equals(key)) {
							showItem.setNeedLogin(json.getInt(key));
							builder.append(" NEED_LOGIN " + json.getInt(key));
						} else {
							builder.append(" key " + key + " " + json.getString(key));
						}
					}
					Logger.log(TAG, "value=" + builder.toString());
				}
			} catch (JSONException e) {
				Logger.logError(TAG, e);
			}
		}
		return showItem;
	}
    
	private static final String TAG = "ShowJson";
	private static final String KEY_SHOW_UPDATE = "show_update";
	private static final String KEY_SHOW_POLICY = "show_policy";
	private static final String KEY_SHOW_CONTENT_NOTICE = "show_content_notice";
	private static final String KEY_NEED_LOGIN = "need_login";
}
