/*
 * Holds the four localized texts of a share prompt: a title and message to show, and a title and
 * message to share. fromEncodedString downloads a JSON document through ExpandUtil and passes it
 * to parse, which picks the entry for the device language and builds the object. Both return null
 * on empty content or on any parse failure. isIncomplete reports whether any of the four texts is
 * null or empty.
 */
package com.pelrofen.datastruct;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;
import com.pelrofen.displaycontrol.ExpandUtil;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMsg {

	public ShareMsg() {
	}

	public ShareMsg(String showTitle, String showMessage, String shareTitle, String shareMessage) {
		mShowTitle = showTitle;
		mShowMessage = showMessage;
		mShareTitle = shareTitle;
		mShareMessage = shareMessage;
	}

	public static ShareMsg fromEncodedString(String url) {

		HttpURLConnection conn = null;

		if (url != null) {
			try {
				String expandJSON = ExpandUtil.downloadExpandModuleJson(url);
				if (TextUtils.isEmpty(expandJSON)) {
					Logger.log("ShareMsg", "content is null");
					return null;
				}
				ShareMsg result = parse(expandJSON);
				return result;
			} catch (Exception ex) {
				Logger.log("ShareMsg", ex);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return null;
	}

	/**
	 * Locale.equals compares language, country and variant together, so zh_CN gives "zh-Hans" and
	 * plain zh gives "zh-Hant", while a locale such as de_AT matches nothing and gets "en".
	 */
	private static String getLanguageCode() {
		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			return "zh-Hans";
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)
				|| locale.equals(Locale.CHINESE)) {
			return "zh-Hant";
		} else if (locale.equals(Locale.GERMAN)
				|| locale.equals(Locale.GERMANY)) {
			return "de";
		} else if (locale.equals(Locale.FRENCH)
				|| locale.equals(Locale.FRANCE)) {
			return "fr";
		} else if (locale.equals(Locale.JAPAN)
				|| locale.equals(Locale.JAPANESE)) {
			return "ja";
		} else if (locale.equals(Locale.KOREA)
				|| locale.equals(Locale.KOREAN)) {
			return "ko";
		} else {
			return "en";
		}
	}

	public String getShareMessage() {
		return mShareMessage;
	}

	public String getShareTitle() {
		return mShareTitle;
	}

	public String getShowMessage() {
		return mShowMessage;
	}

	public String getShowTitle() {
		return mShowTitle;
	}

	public boolean isIncomplete() {
		return TextUtils.isEmpty(mShowTitle) || TextUtils.isEmpty(mShareTitle)
				|| TextUtils.isEmpty(mShowMessage)
				|| TextUtils.isEmpty(mShareMessage);
	}

	public static ShareMsg parse(String json) {
		String languageCode = getLanguageCode();
		JSONObject langObj = null;
		try {
			// A missing language key and text that is not a JSON object both leave langObj null
			// here. In the second case the parse below fails too, so null is returned.
			langObj = new JSONObject(json).getJSONObject(languageCode);
		} catch (JSONException ex) {
			Logger.log("ShareMsg", ex);
		}
		// fall back to the English entry when the locale's entry is missing
		try {
			if (langObj == null) {
				langObj = new JSONObject(json).getJSONObject("en");
			}
			// All four fields are required: getString throws on a missing one, which is logged and
			// leads to null rather than a partly filled object.
			if(langObj!=null)
				return new ShareMsg(langObj.getString("ShowTitle"), langObj.getString("ShowMessage"), langObj.getString("ShareTitle"), langObj.getString("ShareMessage"));
		} catch (JSONException ex) {
			
			Logger.log("ShareMsg", ex);
		}

		return null;
	}

	@Override
	public String toString() {
		return (new StringBuilder()).append("ShareMsg [mShowTitle=")
				.append(mShowTitle).append(", mShowMessage=")
				.append(mShowMessage).append(", mShareTitle=")
				.append(mShareTitle).append(", mShareMessage=")
				.append(mShareMessage).append("]").toString();
	}

	private String mShareMessage;
	private String mShareTitle;
	private String mShowMessage;
	private String mShowTitle;

}
