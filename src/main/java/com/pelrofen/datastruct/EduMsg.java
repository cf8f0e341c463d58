/*
 * Holds four strings, a log title and message and a share title and message, which can be fetched
 * per language from a remote XML file and passed between Android components as a Parcelable.
 * getEduMsg downloads the file through loadEduMap, which runs parseEduXml on an HTTP 200 response.
 * The parser collects the requested language's entry and the English one into a map, and getEduMsg
 * prefers the requested language. A network or parse failure gives null instead of an exception.
 */
package com.pelrofen.datastruct;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.pelrofen.net.HttpsConnector;
import com.pelrofen.settings.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class EduMsg implements Parcelable
{
	public static String eduUrl = "http://static.scanapp.example/r/appdata/scanner/edu_upgrade_android.xml";
	public static String premiumUrl = "http://static.scanapp.example/r/appdata/scanner/premium_upgrade_android.xml";
	public String logTitle;
	public String logMsg;
	public String shareTitle;
	public String shareMsg;
	public static final Parcelable.Creator<EduMsg> CREATOR = new EduMsgCreator();
	
	public EduMsg()
	{
	}
	
	public EduMsg(String mLoginTitle, String mLoginMsg, String mShareTitle, String mShareMsg)
	{
		super();
		this.logTitle = mLoginTitle;
		this.logMsg = mLoginMsg;
		this.shareTitle = mShareTitle;
		this.shareMsg = mShareMsg;
	}

	public EduMsg(Parcel in)
	{
		this.logTitle = in.readString();
		this.logMsg = in.readString();
		this.shareTitle = in.readString();
		this.shareMsg = in.readString();
	}

	/**
	 * Returns the lan entry if the map has one, otherwise the "en" entry. Returns null when
	 * loading failed or neither key is present. Keys are the tag names exactly as written in the
	 * XML, so this lookup is case-sensitive even though tag matching is not.
	 */
	public static EduMsg getEduMsg(String lan, String url)
	{
		EduMsg eduMsg = null;
		HashMap<String, EduMsg> eduMsgMap = loadEduMap(lan, url);
		if (eduMsgMap != null)
		{
			if (eduMsgMap.get(lan) != null)
				eduMsg = eduMsgMap.get(lan);
			else
				eduMsg = eduMsgMap.get("en");
		}
		return eduMsg;
	}

	/**
	 * Parses the body only on HTTP 200; any other code or any exception leaves the result null.
	 * The connection is disconnected in finally whenever it was opened.
	 */
	private static HashMap<String, EduMsg> loadEduMap(String lan, String url)
	{
		final int TIME_OUT = 15000; // 15s
		HttpURLConnection conn = null;
		HashMap<String, EduMsg> eduMsgMap = null;
		InputStream is = null;
		try
		{
			conn = HttpsConnector.openConnection(new URL(url));
			conn.setReadTimeout(TIME_OUT);

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
			{
				is = conn.getInputStream();
				// parseEduXml closes the stream
				eduMsgMap = parseEduXml(is, lan);
			}
		}
		catch (Exception e)
		{
			Logger.log("EduMsg", "loadEduMsg", e);
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
		return eduMsgMap;
	}

	/**
	 * Makes one pass over the pull-parser events. An <edu> tag creates the result map, and each
	 * tag named lan or en (matched case-insensitively) with at least four attributes becomes an
	 * EduMsg keyed by its tag name. Parsing stops at the lan tag, so with lan "fr" the order en,
	 * fr keeps both entries, while fr, en keeps only fr. On an exception it logs and returns
	 * whatever map was built so far.
	 */
	private static HashMap<String, EduMsg> parseEduXml(InputStream input, String lan)
	{
		HashMap<String, EduMsg> result = null;
		XmlPullParser pullParser = Xml.newPullParser();
		boolean isOK = false;
		try
		{
			pullParser.setInput(input, "utf-8");
			int eventType = pullParser.getEventType();
			String curNode = "";
			while (!isOK && eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						curNode = pullParser.getName();
						Log.i("START_TAG", curNode);
						if ("edu".equalsIgnoreCase(curNode))
						{
							result = new HashMap<String, EduMsg>(2);
						}
						else if (lan.equalsIgnoreCase(curNode) || "en".equalsIgnoreCase(curNode))
						{
							int count = pullParser.getAttributeCount();
							// The attribute count only gates the entry. Fields are matched by name
							// case-insensitively and unknown names are ignored, so an entry may
							// still have null fields, which isIncomplete reports.
							if (count >= 4)
							{
								EduMsg edu = new EduMsg();
								for (int i = 0; i < count; ++i)
								{
									String name = pullParser.getAttributeName(i);
									String value = pullParser.getAttributeValue(i);

									if ("logtitle".equalsIgnoreCase(name))
									{
										edu.logTitle = value;
									}
									else if ("logmsg".equalsIgnoreCase(name))
									{
										edu.logMsg = value;
									}
									else if ("sharetitle".equalsIgnoreCase(name))
									{
										edu.shareTitle = value;
									}
									else if ("sharemsg".equalsIgnoreCase(name))
									{
										edu.shareMsg = value;
									}
								}
								result.put(curNode, edu);
							}
							// Stops the loop even when the lan tag had fewer than four attributes;
							// in that case no lan entry is stored.
							if (lan.equalsIgnoreCase(curNode))
							{
								isOK = true;
							}
						}
						break;

					case XmlPullParser.END_TAG:
						break;
				}
				eventType = pullParser.next();
			}
		}
		catch (Exception e)
		{
			Logger.log("EduMsg", "parseEduXml", e);
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * True when any of the four strings is null or empty.
	 */
	public boolean isIncomplete()
	{
		return TextUtils.isEmpty(this.logMsg) || TextUtils.isEmpty(this.shareTitle) || TextUtils.isEmpty(this.shareMsg) || TextUtils.isEmpty(this.logTitle);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Must write in the same order the Parcel constructor reads: log title, log message, share
	 * title, share message. Changing one order without the other swaps fields.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(this.logTitle);
		out.writeString(this.logMsg);
		out.writeString(this.shareTitle);
		out.writeString(this.shareMsg);
	}

	public String toString()
	{
		return "mLoginTitle = " + this.logTitle + "\nmLoginMsg" + this.logMsg + "\nmShareTitle" + this.shareTitle + "\nmShareMsg" + this.shareMsg;
	}
}
