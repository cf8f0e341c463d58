/*
 * Converts a tag between JSON text and three fields: title, modified time, and an extras JSON
 * string that holds every other key. parseJson splits an object into these fields, and createJson
 * rebuilds one from them plus an author.
 */
package com.pelrofen.tsapp.sync;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TagJson
{
	private String title;
	private long modified;
	private String extras;
	
	public static TagJson parseJson(String json)
	{
		TagJson tagJson = new TagJson();
		try
		{
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			if (keys != null)
			{
				JSONObject extra = new JSONObject();
				String key;
				StringBuilder value = new StringBuilder();
				while (keys.hasNext())
				{
					key = (String) keys.next();
					if ("title".equals(key))
					{
						tagJson.title = obj.getString(key);
						value.append(" TITLE=" + tagJson.title);
					}
					else if ("modified".equals(key))
					{
						tagJson.modified = obj.getLong(key);
						value.append(" MODIFIED=" + tagJson.modified);
					}
					else if ("author".equals(key))
					{
						// The author is only logged, not stored, so it does not survive a parse.
						value.append(" AUTHOR_KEY=" + obj.getString(key));
					}
					else
					{
						// Every other key is kept in extras with its value as parsed.
						extra.put(key, obj.get(key));
						value.append(" key=" + key + " value=" + obj.getString(key));
					}
				}
				String extrasStr = extra.toString();
				// An empty JSONObject still serializes to "{}", so extras is set even when there
				// are no other keys.
				if (!TextUtils.isEmpty(extrasStr))
				{
					tagJson.extras = extrasStr;
				}
				Logger.debug("TagJson", " value=" + value.toString());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Logger.debug("TagJson", "" + json, e);
		}
		return tagJson;
	}

	public static String createJson(String title, long modified, String author, String extra)
	{
		JSONObject json = new JSONObject();
		String result = null;
		try
		{
			json.put("title", title);
			json.put("modified", modified);
			json.put("author", author);
			// Extras keys are copied last, so an extras key named title, modified or author
			// overwrites the value put above; for example, extras {"title":"X"} makes the title X.
			if (!TextUtils.isEmpty(extra))
			{
				String exStr = extra;
				JSONObject exJson = new JSONObject(exStr);
				Iterator<String> keys = exJson.keys();
				if (keys != null)
				{
					String key;
					while (keys.hasNext())
					{
						key = (String) keys.next();
						json.put(key, exJson.get(key));
					}
				}
			}
			result = json.toString();
			Logger.debug("TagJson", "creatJson result=" + result);
		}
		catch (JSONException e)
		{
			Logger.debug("TagJson", e);
		}
		return result;
	}

	public String getTitle()
	{
		return title;
	}

	public long getModified()
	{
		return modified;
	}

	public String getExtras()
	{
		return extras;
	}

}
