/*
 * Shows a rotating strip of ads and keeps a locally saved copy of the ad list up to date. Each
 * construction picks a random animation pair from static arrays built once, sets visibility from
 * the shared hidden flag, and starts an AdLoader with this view. fetchAds asks the version XML for
 * this package and language; parseVersionXml compares the server version with the number stored
 * under "ISAD_<lang>" and returns the list URL only when the server is newer, saving the hide
 * period along the way. parseAds then reads that list, and saveAds writes it to "isad_<lang>.xml"
 * and records the version. The static config, isHidden, refreshInterval, langCode and animation
 * arrays are shared by every instance, so parsing in one view changes what the others see.
 */
package com.pelrofen.isad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.pelrofen.api.CloudSession;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import com.pelrofen.api.CloudSession;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PelrofenAdView extends ViewFlipper {
	/**
	 * Shared hidden flag, set by isHidden(Context) and by parseVersionXml from the hide period;
	 * read at construction and in fetchAds.
	 */
	private static boolean isHidden = false;
	/**
	 * Overwritten by a parsed <refreshtime> and written back into the saved file by saveAds.
	 */
	static int refreshInterval = 5;
	private String packageName;
	static String langCode;
	/**
	 * Passed through CloudSession.serverUrl before a connection is opened.
	 */
	public static String VERSION_URL = "http://static.vendor.example/r/appdata/ad_version.xml"; 
	/**
	 * Built once by the first instance; entry i of the in array and entry i of the out array form
	 * a matched pair.
	 */
	static Animation[] inAnimations, outAnimations;
	static int animationCount = 3;
	AdTextCallback listener;
	static List<AdItem> cachedAds = null;
	/**
	 * key holds the ad list version and value the language key ("default" or a locale code); both
	 * name the saved file and the preference keys, so they must be set before saveAds runs.
	 */
	static AdTextPair config = new AdTextPair(); 
	
	static {
		config.value = "default";
	}
	
	public PelrofenAdView(Context context) {
		super(context);
		initAnimations();
	}

	public PelrofenAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}
	
	/**
	 * Runs from both constructors, so every new instance also sets its flip interval, picks
	 * animations and starts a network refresh.
	 */
	void initAnimations() {
		// The arrays are static, so later instances reuse the same Animation objects; the
		// rotations keep a reference to the view that first built them.
		if (inAnimations == null) {
			inAnimations = new Animation[animationCount];
			// Slides in from the left, from minus one view width to zero.
			Animation slideIn = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF,
					-1.0f,
					TranslateAnimation.RELATIVE_TO_SELF,
					0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			slideIn.setDuration(500);
			inAnimations[0] = slideIn;
			// Slides in from above, from minus one view height to zero.
			slideIn = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			slideIn.setDuration(500);
			inAnimations[1] = slideIn;
			Animation rotateIn = new Rotate3dAnimation(this, 90.0f, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 0.0f, true);
			rotateIn.setDuration(500);
			inAnimations[2] = rotateIn;

			outAnimations = new Animation[animationCount];
			// Slides out to the right, from zero to one view width.
			Animation slideOut = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			slideOut.setDuration(500);
			outAnimations[0] = slideOut;
			// Slides out downward, from zero to one view height.
			slideOut = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			slideOut.setDuration(500);
			outAnimations[1] = slideOut;
			Animation rotateOut = new Rotate3dAnimation(this, 0.0f, -90.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 0.0f, true);
			rotateOut.setDuration(500);
			outAnimations[2] = rotateOut;
		}
		
		setFlipInterval(3000);
		// nextInt(3) yields 0, 1 or 2: horizontal slides, vertical slides or the rotation pair.
		int animIndex = new Random(System.currentTimeMillis())
			.nextInt(animationCount);
		setInAnimation(inAnimations[animIndex]);
		setOutAnimation(outAnimations[animIndex]);
		
		// Uses the static flag as it stands now; it changes only when isHidden(Context) or
		// parseVersionXml recomputes it.
		if (isHidden) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
		refreshAds();
	}
	
	/**
	 * The language is the explicit langCode if set, else the default locale string such as
	 * "en_US". With a null context this returns the last computed flag without reading
	 * preferences.
	 */
	public static boolean isHidden(Context ctx) {
		if (ctx != null) {
			Locale locale = Locale.getDefault();
			String langString = TextUtils.isEmpty(langCode) ? locale
						.toString() : langCode;
			int localVersion = PreferenceManager.getDefaultSharedPreferences(ctx)
			.getInt("ISAD_" + langString, -1);
			String periodText = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString("ISAD_" + langString + "_PERIOD", null);
			// Falls back to the "default" period only when both the version and the period are
			// missing; a language with a stored version but no period is simply not hidden.
			if (localVersion == -1 && TextUtils.isEmpty(periodText)) {
				langString = "default";
				periodText = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString("ISAD_" + langString + "_PERIOD", null);
			}
			isHidden = isInPeriod(periodText);
			AdLog.log("", "isHide() langCode:" + langString + " periodText:" + periodText + " isHide:" + isHidden);
		}
		return isHidden;
	}
	
	public void setListener(AdTextCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Builds three built-in ads from bundled assets. An IOException while opening an asset returns
	 * only the items added before it failed.
	 */
	final ArrayList<AdItem> createDefaultAds() {
		ArrayList<AdItem> defaultAds = null;
		AssetManager assetMgr = null;
		try {
			assetMgr = getContext().getAssets();
			defaultAds = new ArrayList<AdItem>();
			AdItem item1 = new AdItem(this);
			item1.marketUrl = "market://search?q=" + "camcard";
			item1.webUrl = "http://shop.vendor.example";
			item1.priority = 100;
			item1.id = "1";
			item1.text = "Example Software Co.,Ltd.";
			item1.imageDate = "";
			item1.imageUrl = "";
			item1.image = decodeAsset(assetMgr,
					"ad_camcard.png");
			defaultAds.add(item1);
			AdItem item2 = new AdItem(this);
			item2.marketUrl = "market://search?q=" + "pname:com.pelrofen.camscanner";
			item2.webUrl = "http://www.vendor.example/home/2010-09-15-06-01-38";
			item2.priority = 100;
			item2.id = "2";
			item2.text = "Example Software Co.,Ltd.";
			item2.imageDate = "";
			item2.imageUrl = "";
			item2.image = decodeAsset(assetMgr,
					"ad_camscanner.png");
			defaultAds.add(item2);
			AdItem item3 = new AdItem(this);
			item3.marketUrl = null;
			item3.webUrl = "http://www.vendor.example";
			item3.priority = 100;
			item3.id = "3";
			item3.text = "Example Software Co.,Ltd.";
			item3.imageDate = "";
			item3.imageUrl = "";
			item3.image = decodeAsset(assetMgr,
					"multi_platform.png");
			defaultAds.add(item3);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return defaultAds;
	}
	
	/**
	 * The stream is closed even if decoding throws.
	 */
	private Bitmap decodeAsset(AssetManager assetMgr, String name) throws IOException {
		InputStream in = assetMgr.open(name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * A new AdLoader is created on every call.
	 */
	void refreshAds() {
		AdLoader mAdLoader = new AdLoader(this);
		mAdLoader.start();
	}
	/**
	 * Set from the <version> element of a parsed list.
	 */
	private int version;
    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow.
     */
    boolean detached = false;
    private String mode, customOrder;
    
	/**
	 * Writes the same element layout that parseAds reads, naming the file from config.value and
	 * the version from config.key. A null context returns with nothing written.
	 */
	void saveAds(List<AdItem> ads) {
		if (ads != null) {
			FileOutputStream fOut = null;
			try {
				if (getContext() == null) {
					return;
				}
				AdLog.log("", "saveAds to file");
				fOut = getContext().openFileOutput(getAdFileName(config.value), Context.MODE_PRIVATE);
				fOut.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>".getBytes("utf-8"));
				StringBuffer sb = new StringBuffer();
				sb.append("<isad>");
				sb.append("<version>" + config.key + "</version>");
				sb.append("<refreshtime>" + refreshInterval + "</refreshtime>");
				sb.append("<mode>" + mode + "</mode>");
				sb.append("<customorder>" + customOrder + "</customorder>");
				
				fOut.write(sb.toString().getBytes("utf-8"));
				
				for (AdItem item : ads) {
					fOut.write("<ad>".getBytes("utf-8"));
					fOut.write("<image_data>".getBytes("utf-8"));
					// The raw Base64 text is cleared once flushed so the large string can be
					// released; the item keeps its decoded image.
					fOut.write(item.imageDate.getBytes("utf-8"));
					fOut.write("</image_data>".getBytes("utf-8"));
					fOut.flush();
					item.imageDate = null;
					fOut.write("<image_url>".getBytes("utf-8"));
					fOut.write(URLEncoder.encode(item.imageUrl, "utf-8").getBytes("utf-8"));
					fOut.write("</image_url>".getBytes("utf-8"));
					fOut.write("<id>".getBytes("utf-8"));
					fOut.write(item.id.getBytes("utf-8"));
					fOut.write("</id>".getBytes("utf-8"));

					if (item.text != null) {
						fOut.write("<text_data>".getBytes("utf-8"));
						// Escaped here; the pull parser unescapes it in nextText.
						fOut.write(TextUtils.htmlEncode(item.text).getBytes("utf-8"));
						fOut.write("</text_data>".getBytes("utf-8"));
					}
					
					// The market action is optional; the web action is always written.
					if (item.marketUrl != null) {
						fOut.write("<action name=\"market\">".getBytes("utf-8"));
						fOut.write(URLEncoder.encode(item.marketUrl, "utf-8").getBytes("utf-8"));
						fOut.write("</action>".getBytes("utf-8"));
					}
					fOut.write("<action name=\"web\">".getBytes("utf-8"));
					fOut.write(URLEncoder.encode(item.webUrl, "utf-8").getBytes("utf-8"));
					fOut.write("</action>".getBytes("utf-8"));
					fOut.write("<priority>".getBytes("utf-8"));
					fOut.write(String.valueOf(item.priority).getBytes("utf-8"));
					fOut.write("</priority>".getBytes("utf-8"));
					fOut.write("</ad>".getBytes("utf-8"));
					
				}
				
				fOut.write("</isad>".getBytes("utf-8"));
				fOut.close();
				// The version is recorded only after the file is complete; any exception skips
				// this, so the stored version stays older and the next fetch downloads again.
				saveAdVersion();
				AdLog.log("", "saveAds version to sharedpreferences");
				

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally {
				// On success the stream was already closed, and closing a FileOutputStream again
				// has no effect.
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when the version request fails, is not HTTP 200, reports nothing newer, or an
	 * IOException occurs; otherwise it returns whatever parseAds returned.
	 */
	List<AdItem> fetchAds() {
		HttpURLConnection versionUrlConn = null;
		HttpURLConnection downloadConn = null;
		try {
			String productUrl = null;
			List<AdItem> adList = null;
			
			URL versionUrl = new URL(CloudSession.serverUrl(VERSION_URL));
			versionUrlConn = (HttpURLConnection) versionUrl.openConnection();
			// Connect 5 s and read 10 s here; the list download below allows a 30 s read because
			// it carries image data.
			versionUrlConn.setConnectTimeout(5000);
			versionUrlConn.setReadTimeout(10000);

			AdLog.log("", "getting Ad AD_VERSION_URL:" + VERSION_URL);
			
			if (versionUrlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				productUrl = parseVersionXml(versionUrlConn.getInputStream());
				if (productUrl == null) {
					AdLog.log("", "no need to update Ads");
				} else {
					AdLog.log("", "get Ad version success:" + productUrl);
				}
			}
			// Posted between the two requests, so a hide period from the version file takes effect
			// even when nothing new is downloaded.
			postUpdate(isHidden ? GONE : VISIBLE);
			if (productUrl != null) {
				downloadConn = (HttpURLConnection) new URL(productUrl).openConnection();
				downloadConn.setConnectTimeout(5000);
				downloadConn.setReadTimeout(30000);
				if (downloadConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					adList = parseAds(downloadConn.getInputStream());
					AdLog.log("", "getting Ad lang:" + config.value + " version:" + config.key);
					if (adList != null) {
						int i = 1;
						for (AdItem adItem : adList) {
							AdLog.log("", "getting Ad" + i++ + ": action1 " + adItem.marketUrl + ";action2 " + adItem.webUrl);
						}
					}
				}
			}
			return adList;
		} catch (ClientProtocolException e) {
			AdLog.log("", "ClientProtocolException ");
			e.printStackTrace();
		} catch (IOException e) {
			AdLog.log("", "IOException");
			e.printStackTrace();
		} finally {
			// Both connections are released whatever the outcome.
			if (versionUrlConn != null) {
				versionUrlConn.disconnect();
		    }
			if (downloadConn != null) {
				downloadConn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * An exception from the flipper's own detach is caught and flipping stopped; the detached flag
	 * is set in either case.
	 */
	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (Exception e) {
			e.printStackTrace();
			stopFlipping();
		}
		detached = true;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
	}
	
	View.OnClickListener listener_view = new AdClickListener(this);
    
	/**
	 * For example "en_US" gives "isad_en_US.xml".
	 */
	public String getAdFileName(String lang) {
		return "isad_" + lang + ".xml";
	}

	/**
	 * For language "en_US" and version "7" this stores ISAD_en_US = 7, the number parseVersionXml
	 * later compares against.
	 */
	private void saveAdVersion() {
		if (config.value != null && config.value.length() > 0
				&& config.key != null && config.key.length() > 0) {
			AdLog.log("", "saveAdVersion lang: " + config.value + " version:" + config.key);
			PreferenceManager.getDefaultSharedPreferences(getContext())
					.edit().putInt("ISAD_" + config.value,
							Integer.valueOf(config.key)).commit();
		} 
	}
	
	/**
	 * An empty period removes the stored key; otherwise it is stored under "ISAD_<lang>_PERIOD",
	 * read back by isHidden(Context).
	 */
	private void saveHidePeriod(String hidePeriod) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(getContext()).edit();
		if (TextUtils.isEmpty(hidePeriod)) {
			editor.remove("ISAD_" + config.value + "_PERIOD").commit();
		} else if (config.value != null && config.value.length() > 0
				&& !TextUtils.isEmpty(hidePeriod)) {
			AdLog.log("", "saveAdHidePeriod lang: " + config.value + " period:" + hidePeriod);
			editor.putString("ISAD_" + config.value + "_PERIOD",
					hidePeriod).commit();
		}
	}

	void setPackageName(String pkgName) {
		this.packageName = pkgName;
	}
	String langCodeLocal;
	/**
	 * The static copy is read by isHidden(Context); parseVersionXml matches tags against the
	 * instance copy.
	 */
	void setLangCode(String langCode) {
		PelrofenAdView.langCode = langCode;
		this.langCodeLocal = langCode;
	}
	void clearCache() {
		PelrofenAdView.cachedAds = null;
	}
	
	// returns the URL of the ad list when the server has a newer version, else null
	private String parseVersionXml(InputStream is) {
		XmlPullParser pullParser = null;
		Locale locale = Locale.getDefault();
		// Falls back to a resource string when no package name was set.
		if (TextUtils.isEmpty(packageName)) {
			packageName = getContext().getResources().
			getString(R.string.a_ad_label_packagename);
		}
		AdLog.log("", "mPackageName:" + packageName);
		// With no static language set, the instance copy is replaced by the locale string, e.g.
		// "zh_CN".
		if (TextUtils.isEmpty(PelrofenAdView.langCode)) {
			langCodeLocal = locale.toString();
		}
		AdLog.log("", "mLangCode:" + langCodeLocal);
		pullParser = Xml.newPullParser();
		boolean isCurrentProduct = false;
		boolean isShowDefault = true;
		String langVersion = "-1";
		String defaultVersion = "-1";
		String locVersion = null;
		String hidePeriod = null;
		String location = null;
		String result = null;
		try {
			pullParser.setInput(is, "utf-8");
			int event = pullParser.getEventType();
			// Tag names match case-insensitively; "default" and language elements count only
			// inside the element named after the package.
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName;
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagName = pullParser.getName();
					if (tagName.equalsIgnoreCase(packageName)) {
						isCurrentProduct = true;
					}
					if (isCurrentProduct && tagName
							.equalsIgnoreCase("default")) {
						defaultVersion = pullParser.getAttributeValue(null, "version");
						hidePeriod = pullParser.getAttributeValue(null, "hide_period");
						// nextText leaves the parser on the element's END_TAG, so the loop's
						// next() continues after it.
						location = pullParser.nextText();
					}
					// A matching language element disables the default branch; hidePeriod keeps
					// the value from whichever of the two elements comes later.
					if (isCurrentProduct && tagName.equalsIgnoreCase(langCodeLocal)) {
						langVersion = pullParser.getAttributeValue(null, "version");
						hidePeriod = pullParser.getAttributeValue(null, "hide_period");
						locVersion = pullParser.nextText();
						isShowDefault = false;
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = pullParser.getName();
					if (tagName.equalsIgnoreCase(packageName)) {
						isCurrentProduct = false;
					}
					break;
				default : 
					break;
				}
				event = pullParser.next();
			}
			// Stored 3 against server "4" updates and returns the URL; stored 4 returns null. A
			// missing version attribute fails Integer.valueOf, is caught below and gives null.
			if (isShowDefault) {
				int oldVersion = PreferenceManager.getDefaultSharedPreferences(getContext())
					.getInt("ISAD_" + "default", -1);
				if (oldVersion < Integer.valueOf(defaultVersion)) {
					config.key = defaultVersion;
					config.value = "default";
					// Config, the saved period and the hidden flag change before the list is
					// downloaded.
					saveHidePeriod(hidePeriod);
					isHidden = isInPeriod(hidePeriod);
					AdLog.log("", "update lang:default" + " newVersion:" + defaultVersion);
					result = location;
				} else {
					AdLog.log("", "old lang:default" + " localVersion:" + oldVersion);
					return null;
				}
			} else {
				int oldVersion = PreferenceManager.getDefaultSharedPreferences(getContext()).
					getInt("ISAD_" + langCodeLocal, -1);
				AdLog.log("", "lang:" + langCodeLocal + " localVersion:" + oldVersion);
				if (oldVersion < Integer.valueOf(langVersion)) {
					config.key = langVersion;
					config.value = langCodeLocal;
					saveHidePeriod(hidePeriod);
					isHidden = isInPeriod(hidePeriod);
					AdLog.log("", "update lang:" + langCodeLocal + " newVersion:" + langVersion);
					result = locVersion;
				} else {
					AdLog.log("", "old lang:" + langCodeLocal + " localVersion:" + oldVersion);
					return null;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failure to close discards the result.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * Items are kept at </ad> only when an image was decoded; the list is created at <version>, so
	 * that element must come before the ads.
	 */
	ArrayList<AdItem> parseAds(InputStream is) {
		XmlPullParser pullParser = null;
		pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(is, "utf-8");
			ArrayList<AdItem> adItems = null;
			AdItem adItem = null;
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = null;
				String action = null;
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagName = pullParser.getName();
					if ("version".equalsIgnoreCase(tagName)) {
						int currentVersion = Integer.valueOf(pullParser.nextText());
						adItems = new ArrayList<AdItem>();
						version = currentVersion;
					} else if ("refreshtime".equalsIgnoreCase(tagName)) { 
						int refreshtime = Integer.valueOf(
								pullParser.nextText());
						refreshInterval = refreshtime;
					}
					if ("mode".equalsIgnoreCase(tagName)) {
						mode = pullParser.nextText();
					} else if ("customorder".equalsIgnoreCase(tagName)) {
						customOrder = pullParser.nextText();
					} else if ("ad".equalsIgnoreCase(tagName)) {
						adItem = new AdItem(this);
					} else if ("image_data".equalsIgnoreCase(tagName)) {
						adItem.imageDate = pullParser.nextText();
						try {
							// Flag 0 is Base64.DEFAULT; a decode failure leaves image null, so the
							// ad is dropped at its end tag.
							byte[] bits = Base64.decode(adItem.imageDate, 0);
							adItem.image = BitmapFactory.decodeByteArray(bits,
									0, bits.length);
						} catch (IllegalArgumentException e) {
							// bad image data, the ad is skipped
						} catch (OutOfMemoryError e) {
							// image too large, the ad is skipped
						}
					} else if ("image_url".equalsIgnoreCase(tagName)) {
						adItem.imageUrl = URLDecoder.decode(pullParser.nextText(), "utf-8");
						if (adItem.image == null) {
							if (adItem.imageUrl != null && adItem.imageUrl.length() > 0) {
							}
						}
					} else if ("id".equalsIgnoreCase(tagName)) {
						adItem.id = pullParser.nextText();
					} else if ("text_data".equalsIgnoreCase(tagName)) {
						adItem.text = pullParser.nextText();
					} else if ("action".equalsIgnoreCase(tagName)) {
						// The action kind is read from the first attribute by position, not by
						// name.
						action = pullParser.getAttributeValue(0);
						if ("market".equalsIgnoreCase(action)) {
							adItem.marketUrl = URLDecoder.decode(pullParser.nextText(), "utf-8");
						} else if ("web".equalsIgnoreCase(action)) {
							adItem.webUrl = URLDecoder.decode(pullParser.nextText(), "utf-8");
						}
					} else if ("priority".equalsIgnoreCase(tagName)) {
						// A non-numeric priority, version or refreshtime aborts the whole parse
						// and returns null.
						adItem.priority = Integer.valueOf(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = pullParser.getName();
					if ("ad".equalsIgnoreCase(tagName)) {
						if (adItem.image != null) {
							adItems.add(adItem);
						}
					}
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
			is.close();
			return adItems;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// period is "yyyyMMdd-yyyyMMdd", the end day included
	private static boolean isInPeriod(String period) {
		// The start is exclusive at midnight of the first day; the end adds 86400000 ms (24 × 60 ×
		// 60 × 1000) to cover the whole last day. Both days are parsed in the default time zone.
		boolean inPeriod = false;
		if (!TextUtils.isEmpty(period)) {
			String[] dates = period.split("-");
			// Anything other than exactly two parts, or an unparseable day, leaves the result
			// false.
			if (dates.length == 2) {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					Date fromDate = format.parse(dates[0]);
					Date toDate = format.parse(dates[1]);
					Date currentDate = new Date();
					AdLog.log("", "currentDate:" + currentDate.getTime() + " fromDate:" + fromDate.getTime() + " toDate:"
							+ (toDate.getTime() + 86400000L));
					if (currentDate.getTime() > fromDate.getTime()
							&& currentDate.getTime() < toDate.getTime() + 86400000L) {
						inPeriod = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return inPeriod;
	}

	/**
	 * While true, postUpdate drops visibility updates.
	 */
	boolean paused = false;

	Handler handler = new AdHandler(this);

	/**
	 * View.post runs the update on the UI thread, so worker code such as fetchAds can call this.
	 */
	public void postUpdate(int visibility) {
		if (!paused) {
			post(new AdVisibilityRunnable(this, visibility));
		}
	}
}
