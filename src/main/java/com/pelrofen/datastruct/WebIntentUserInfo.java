/*
 * Extracts an account name and id from the URL of a view intent that opened the app.
 * parseCooperIntent and parseMobileIntent each check for ACTION_VIEW and a non-empty data URL,
 * then pick a set of URL prefixes by ScannerApplication.serverType. parseUrlParams copies the
 * values of the "account" and "id" parameters into a new object. Both methods always return an
 * object, and any field not found stays an empty string.
 */
package com.pelrofen.datastruct;

import android.content.Intent;
import android.text.TextUtils;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.settings.Logger;

public class WebIntentUserInfo {

	public String accountId = "";
	public String accountName = "";

	private static void parseUrlParams(String name, String id, String url,
			String[] urlPrefixs, WebIntentUserInfo u) {
		for (String prefix : urlPrefixs) {
			if (url.startsWith(prefix)) {
				// replace strips every occurrence of the prefix, not just the leading one.
				String info = url.replace(prefix, "");
				Logger.log("WebIntentUserInfo", "info = " + info);
				if (info.contains("&")) {
					// For info "account=abc&id=42" this sets accountName to "abc" and accountId to
					// "42". The limit -1 keeps an empty value, so "id=" gives an empty id rather
					// than an index error, and parts without "=" are skipped.
					String[] paramsArray = info.split("&");
					for (String param : paramsArray) {
						if (param.contains("=")) {
							String[] str = param.split("=", -1);
							if (name.equals(str[0]))
								u.accountName = str[1];
							else if (id.equals(str[0]))
								u.accountId = str[1];
						}
					}
				} else if (info.contains("=")) {
					// With a single parameter, only the text after the last "?" is used: a short
					// link leaving "x?account=abc" gives "account=abc", and with no "?" the whole
					// text is used.
					String param = info.substring(info.lastIndexOf("?") + 1,
							info.length());
					String[] str = param.split("=", -1);
					if (name.equals(str[0]))
						u.accountName = str[1];
					else if (id.equals(str[0]))
						u.accountId = str[1];
				}
			}
		}
	}

	public static WebIntentUserInfo parseCooperIntent(Intent intent) {
		WebIntentUserInfo userInfo = new WebIntentUserInfo();

		if (intent != null) {
			String action = intent.getAction();
			Logger.log("WebIntentUserInfo", "action=" + action);
			if (Intent.ACTION_VIEW.equals(action)) {
				String url = intent.getDataString();
				Logger.log("WebIntentUserInfo", "url = " + url);
				if (!TextUtils.isEmpty(url)) {

					String[] urlPrefixs = new String[5];
					// A non-zero serverType selects the first host set; the two custom-scheme
					// prefixes are the same in both sets.
					if (ScannerApplication.serverType != 0) {
						urlPrefixs[0] = "https://www.docs-cn.example/cooper/regsucc?";
						urlPrefixs[1] = "https://www.docs-cn.example/cooper/docshow?";
						urlPrefixs[2] = "http://short-cn.example/";
						urlPrefixs[3] = "docsco://cooper/regsucc?";
						urlPrefixs[4] = "docsco://cooper/docshow?";
					} else {
						urlPrefixs[0] = "https://www.docs-global.example/cooper/regsucc?";
						urlPrefixs[1] = "https://www.docs-global.example/cooper/docshow?";
						urlPrefixs[2] = "http://short.vendor.example/";
						urlPrefixs[3] = "docsco://cooper/regsucc?";
						urlPrefixs[4] = "docsco://cooper/docshow?";
					}
					WebIntentUserInfo.parseUrlParams("account", "id", url,
							urlPrefixs, userInfo);
				}
			}
		}
		Logger.log("WebIntentUserInfo", "userInfo " + userInfo);
		return userInfo;
	}

	public static WebIntentUserInfo parseMobileIntent(Intent intent) {
		WebIntentUserInfo userInfo = new WebIntentUserInfo();
		if (intent != null) {
			String action = intent.getAction();
			Logger.log("WebIntentUserInfo", "action=" + action);
			if (Intent.ACTION_VIEW.equals(action)) {
				String url = intent.getDataString();
				Logger.log("WebIntentUserInfo", "url = " + url);
				if (!TextUtils.isEmpty(url)) {

					String[] urlPrefixs = new String[2];
					if (ScannerApplication.serverType != 0) {
						urlPrefixs[0] = "https://www.docs-cn.example/site/mobile?";
						urlPrefixs[1] = "http://www.docs-cn.example/site/mobile?";
					} else {
						urlPrefixs[0] = "https://www.docs-global.example/site/mobile?";
						urlPrefixs[1] = "http://www.docs-global.example/site/mobile?";
					}
					WebIntentUserInfo.parseUrlParams("account", "id", url,
							urlPrefixs, userInfo);
				}
			}
		}

		Logger.log("WebIntentUserInfo", "userInfo " + userInfo);
		return userInfo;
	}

	@Override
	public String toString() {
		return "WebIntentUserInfo [accountName=" + accountName + ", accountId="
				+ accountId + "]";
	}

}
