package com.pelrofen.snslogin;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the system's WebView for a sign-in page: it keeps the last WebView told to load a page, and
 * allow() loads that page, reports it to the WebView's client, taps its link and reports the page
 * that the link leads to. Use with @Config(shadows = SignInPage.class).
 */
@Implements(WebView.class)
public class SignInPage extends ShadowWebView {
	public static volatile WebView loading;
	@RealObject
	WebView webView;

	@Implementation
	protected void loadUrl(String url) {
		super.loadUrl(url);
		loading = webView;
	}

	public static void allow() throws IOException {
		WebView view = loading;
		loading = null;
		WebViewClient client = shadowOf(view).getWebViewClient();
		String url = shadowOf(view).getLastLoadedUrl();
		client.onPageStarted(view, url, null);
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(open(url).getInputStream().readAllBytes(), "UTF-8"));
		client.onPageFinished(view, url);
		link.find();
		HttpURLConnection allowed = open(new URL(new URL(url), link.group(1)).toString());
		client.onPageStarted(view, allowed.getHeaderField("Location"), null);
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		return connection;
	}
}
