/*
 * A server-sent notice, either plain (title, body and one button) or rich (a web page URL), shown
 * in a dialog. load fetches XML over HTTP and parse fills title, body and button data through
 * NotificationXmlHandler. show checks isValid and then uses type to choose an alert dialog or a
 * WebView dialog. The alert's click and cancel are handled by NotificationClickListener and
 * NotificationCancelListener. The web dialog gets progress clients, a JavaScript bridge and a
 * posted URL load.
 */
package com.pelrofen.datastruct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.net.HttpsConnector;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class Notification2
{
	public int type; // 0:pure 1:rich
	String title;
	String body;
	String buttonText;
	String buttonId;
	String jumpUrl;
	String jumpUrl2;
	public String richUrl;

	/**
	 * Parse, configuration and I/O errors are printed, and fields set before the failure are kept.
	 */
	public void parse(InputStream inputStream)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Needed because NotificationXmlHandler compares localName, which a SAX parser leaves
			// empty unless namespace processing is on.
			factory.setNamespaceAware(true);
			// Turns off external entities and external DTD loading, so the parser does not fetch
			// outside content named in the fetched document.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception ignored) {
				// the parser keeps its defaults where these features are unsupported
			}
			javax.xml.parsers.SAXParser parser = factory.newSAXParser();
			NotificationXmlHandler handler = new NotificationXmlHandler(Notification2.this);
			parser.parse(inputStream, handler);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public String getTitle()
	{
		return title;
	}

	public String getBody()
	{
		return body;
	}

	public String getJumpUrl()
	{
		return jumpUrl;
	}

	public String getJumpUrl2()
	{
		return jumpUrl2;
	}

	public String getButtonText()
	{
		return buttonText;
	}

	/**
	 * A plain notice needs a non-empty title and body, and a rich one a non-empty richUrl. Any
	 * other type is invalid, and button text is never checked.
	 */
	public boolean isValid()
	{
		if (type == 0)
		{
			return !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.body);
		}
		else if (type == 1)
		{
			return !TextUtils.isEmpty(this.richUrl);
		}
		return false;
	}

	/**
	 * Reads the int stored under "notification_order" in the default shared preferences, or -1
	 * when none is stored.
	 */
	public static int getNotificationOrder(Context context)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int order = sp.getInt("notification_order", -1);
		return order;
	}

	public static void show(Notification2 notification2, Activity activity)
	{
		// Null or invalid notices show nothing.
		if (notification2 != null && notification2.isValid())
		{
			if (notification2.type == 0)
			{
				showPureNotification(notification2, activity);
			}
			else if (notification2.type == 1)
			{
				showRichNotification(notification2, activity);
				return;
			}
		}
	}

	/**
	 * Builds an alert with title, body and one neutral button, then logs action 20000 and sends
	 * the same code as a tracker event.
	 */
	public static void showPureNotification(final Notification2 notification, final Activity activity)
	{
		Logger.debug("showPureNotification", "jump url=" + notification.getJumpUrl() + " body=" + notification.getBody());
		AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(activity);
		dlgBuilder.setTitle(notification.getTitle());
		dlgBuilder.setMessage(notification.getBody());
		dlgBuilder.setNeutralButton(notification.getButtonText(), new NotificationClickListener(activity, notification));
		dlgBuilder.setOnCancelListener(new NotificationCancelListener(activity));
		
		dlgBuilder.create().show();
		ActionLogger.log(20000);
		TrackerUtil.sendEvent2(activity, "MainMenuActivity", "Button Action", "MainMenuActivity click to view notification", 20000L);
	}

	/**
	 * Shows a dialog with no title, holding the layout's WebView and progress bar. Page script can
	 * close the dialog through the bridge bound to the name "Notification", so renaming that
	 * binding breaks pages that call dismissDialog.
	 */
	public static void showRichNotification(final Notification2 notification, final Activity activity)
	{
		Logger.log("Notification", "showRichNotification url=" + notification.richUrl);

		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.notification, null);
		WebView web = (WebView)layout.findViewById(R.id.web);
		ProgressBar loadProgress = (ProgressBar)layout.findViewById(R.id.load_progress);
		
		web.setWebViewClient(new ProgressWebViewClient(loadProgress));
		web.setWebChromeClient(new ProgressWebChromeClient(loadProgress));
		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(new NotificationJsBridge(dialog, web), "Notification");

		UrlLoadThread urlThread = new UrlLoadThread(web, notification);
		// the web view loads on the main thread, as a web view's calls must
		web.post(urlThread);

		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Returns a Notification2 in every case. On a non-200 code or any exception its fields keep
	 * their defaults (type 0, null title and body), which isValid rejects.
	 */
	public static Notification2 load(String url)
	{
		HttpURLConnection conn = null;
		Notification2 notification = new Notification2();
		try
		{
			URL nUrl = new URL(url);
			conn = HttpsConnector.openConnection(nUrl);
			int code = conn.getResponseCode();
			Logger.debug("Notification", "loadNotification responseCode=" + code);
			if (code == HttpURLConnection.HTTP_OK)
			{
				InputStream input = conn.getInputStream();
				notification.parse(input);
			}
		}
		catch (Exception e)
		{
			Logger.info("Notification", "loadNotification()", e);
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
		return notification;
	}
}
