/*
 * Thin wrappers over android.util.Log, one per level, plus updateVipProperty, which POSTs a UTF-8
 * body to a purchase URL with referer and URL-encoded signature as query parameters. Connections
 * come from openConnection, which turns off redirect following before opening.
 */
package com.pelrofen.inappbilling.network;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import com.pelrofen.api.CloudSession;

public class VipPropertyUpdater {

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logWarning(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logException(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

	/**
	 * Returns true only on HTTP 200; any other status, timeout or exception gives false, errors
	 * are logged rather than thrown, and finally always disconnects.
	 */
	public static boolean updateVipProperty(String referer, String signature, String body){
		HttpURLConnection conn = null;
		boolean success = false;
		try {
			final String url = CloudSession.serverUrl("https://api.service.example/purchase/update_vip_property")
			   + "?referer=" + referer
			   + "&signature=" + URLEncoder.encode(signature, "UTF-8");
			Log.d("updateVipProperty", "updateVipProperty() url=" + url);
			conn = openConnection(new URL(url));
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Exceeding either 5000 ms limit throws, which the catch turns into false.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			OutputStream output = conn.getOutputStream();
			output.write(body.getBytes("UTF-8"));
			output.flush();
			output.close();
			int responseCode = conn.getResponseCode();
			Log.d("updateVipProperty", "updateVipProperty() responseCode="
				+ responseCode);
			if (responseCode == 200) {
				success = true;
			} else if (responseCode == 406) {
				// The header value is only logged (0 if absent or not numeric), and the result
				// stays false.
				int errorCode = conn.getHeaderFieldInt("X-IS-Error-Code", 0);
				Log.d("updateVipProperty", "X-IS-Error-Code=" + errorCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return success;
	}

	public static HttpURLConnection openConnection(URL url) throws IOException{
		// setFollowRedirects is static, so it disables automatic redirects for every
		// HttpURLConnection opened afterwards in the process.
		HttpURLConnection.setFollowRedirects(false);
		HttpURLConnection conn;
		if(url.getProtocol().toLowerCase().equals("https")){
			// Relies on the platform's default certificate and hostname checks.
			HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
			conn = httpsConn;
		}else{
			conn = (HttpURLConnection) url.openConnection();
		}
		return conn;
	}

}
