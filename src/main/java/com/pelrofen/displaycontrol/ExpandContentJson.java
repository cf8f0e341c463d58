/*
 * Parses a response envelope with code, message and data fields and keeps the whole input text as
 * data. The data field's text is handed to ExpandModuleJson.parse. Fields are handled in whatever
 * order the keys iterate, and each one is also appended to a single log line.
 */
package com.pelrofen.displaycontrol;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandContentJson {

	private int code;
	private String message;
	private ExpandModuleJson expandModule;
	private String data;

	public void setCode(final int code) {
		this.code = code;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setExpandModule(final ExpandModuleJson expandModule) {
		this.expandModule = expandModule;
	}

	/**
	 * Never returns null. If parsing left no module, an empty ExpandModuleJson is created and
	 * kept, so later calls return that same instance.
	 */
	public ExpandModuleJson getExpandModule() {
		if (null == expandModule) {
			Logger.log(TAG, "mExpandModuleJson is null");
			setExpandModule(new ExpandModuleJson());
		}
		return expandModule;
	}

	public void setData(final String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	/**
	 * Returns null on empty input or malformed JSON. A failure partway through, such as a code
	 * that cannot be read as an int, is only logged. In that case the partly filled object is
	 * still returned, because it was created before the loop.
	 */
	public static ExpandContentJson parse(final String content,
			final Context context) {
		ExpandContentJson expandContentJson = null;
		JSONObject json = null;
		if (!TextUtils.isEmpty(content)) {
			try {
				json = new JSONObject(content);
				Iterator<String> it = json.keys();
				if (null != it) {
					String key;
					expandContentJson = new ExpandContentJson();
					// Stores the full input text, not only the data field.
					expandContentJson.setData(content);
					StringBuilder builder = new StringBuilder();
					while (it.hasNext()) {
						key = it.next();
						if (KEY_CODE.equals(key)) {
							expandContentJson.setCode(json.getInt(key));
							builder.append(" CODE " + json.getInt(key));
						} else if (KEY_MESSAGE.equals(key)) {
							expandContentJson.setMessage(json
									.getString(key));
							builder.append(" MESSAGE "
									+ json.getString(key));
						} else if (KEY_DATA.equals(key)) {
							builder.append(" DATA ");
							expandContentJson.setExpandModule(ExpandModuleJson.parse(json.getString(key), context));
						} else {
							builder.append(" key=" + key + " "
									+ json.getString(key));
						}
					}
					Logger.log(TAG, TAG + " value=" + builder.toString());
				}
			} catch (JSONException e) {
				Logger.logError(TAG, e);
			}

		}
		return expandContentJson;
	}

	private static final String TAG = "ExpandContentJson";
	private static final String KEY_CODE = "code";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_DATA = "data";
}
