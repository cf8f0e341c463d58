/*
 * Describes one sharing action loaded from a per-language remote config and carries it out on
 * Facebook, Weibo or Twitter. The loading constructor fetches the config, picks the object under
 * the given key and copies its op, id, image and status strings into public fields. isValid then
 * decides whether those fields form a usable action. Each share method falls back to posting the
 * default message when they do not, and reports success as a boolean.
 */
package com.pelrofen.datastruct;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelrofen.settings.Logger;
import com.pelrofen.snslogin.twitter.TwitterLogin;
import com.pelrofen.snslogin.util.SnsUtils;
import com.pelrofen.snslogin.weibo.WeiboAuth;

import java.util.Locale;

import org.json.JSONObject;

public class SnsData {

	    public SnsData()
	    {
	    }

	    public SnsData(String defaultMessage, String key, boolean load)
	    {
	        // With load false, or when the config or the key's entry is missing, the action fields
	        // stay null, isValid returns false and every share method posts the default message.
	        if(load)
	        {
	            JSONObject config = SnsUtils.loadSnsData(com.pelrofen.api.CloudSession.serverUrl(getConfigUrl()), -1);
	            if(config != null)
	            {
	                JSONObject entry = config.optJSONObject(key);
	                if(entry != null)
	                {
	                    // optString turns a missing member into an empty string, which isValid
	                    // treats the same as null.
	                    optype = entry.optString("op");
	                    accountId = entry.optString("id");
	                    imageUrl = entry.optString("image");
	                    statusText = entry.optString("status");
	                }
	            }
	        }
	        message = defaultMessage;
	    }

	    private String getConfigUrl()
	    {
	        Locale locale = Locale.getDefault();
	        String language = locale.getLanguage();
	        // Only the country cn picks the simplified file; any other Chinese locale, including
	        // one with no country, gets the zh_tw file, and languages not listed below get the
	        // English one.
	        if("zh".equalsIgnoreCase(language))
	        {
	            if("cn".equalsIgnoreCase(locale.getCountry()))
	                return (new StringBuilder()).append("http://resource.vendor.example/appdata/docs/android/").append("sns_zh_cn.xml").toString();
	            else
	                return (new StringBuilder()).append("http://resource.vendor.example/appdata/docs/android/").append("sns_zh_tw.xml").toString();
	        }
	        if("ja".equalsIgnoreCase(language))
	            return (new StringBuilder()).append("http://resource.vendor.example/appdata/docs/android/").append("sns_ja.xml").toString();
	        if("ko".equalsIgnoreCase(language))
	            return (new StringBuilder()).append("http://resource.vendor.example/appdata/docs/android/").append("sns_ko.xml").toString();
	        if("de".equalsIgnoreCase(language))
	            return (new StringBuilder()).append("http://resource.vendor.example/appdata/docs/android/").append("sns_de.xml").toString();
	        if("fr".equalsIgnoreCase(language))
	            return (new StringBuilder()).append("http://resource.vendor.example/appdata/docs/android/").append("sns_fr.xml").toString();
	        else
	            return (new StringBuilder()).append("http://resource.vendor.example/appdata/docs/android/").append("sns_en.xml").toString();
	    }

	    // op 1 needs a status text, ops 2 and 3 need an id
	    public boolean isValid()
	    {
	        if(TextUtils.isEmpty(optype))
	            return false;
	        int i;
	        try
	        {
	            // A non-numeric op such as "x" throws here, is logged and makes the data invalid.
	            i = Integer.valueOf(optype).intValue();
	        }
	        catch(Exception exception)
	        {
	            Logger.log("SnsData", "SnsData::isValid()", exception);
	            return false;
	        }
	        if(i == 1)
	            return TextUtils.isEmpty(statusText) ^ true;
	        if(i == 2)
	            return TextUtils.isEmpty(accountId) ^ true;
	        if(i == 3)
	            return TextUtils.isEmpty(accountId) ^ true;
	        else
	            return false;
	    }

	    public boolean shareToFacebook(com.d.a.b facebook)
	    {
	        boolean flag = false;
	        if(facebook != null)
	        {
	            // Invalid data overwrites statusText with the default message for good, so later
	            // calls on this object see the changed field.
	            if(!isValid())
	                statusText = message;
	            Bundle bundle = new Bundle();
	            bundle.putString("message", statusText);
	            try
	            {
	                // Two requests are made. The response for "me" is parsed as JSON to get the
	                // id, which forms the "<id>/feed" path posted with the message bundle. A
	                // response whose JSON has a non-empty error member counts as failure, and any
	                // exception leaves the result false.
	                String profile = facebook.a("me");
	                Logger.log("SnsData", "facebook profile: " + profile);
	                String id = (new JSONObject(profile)).getString("id");
	                String result = facebook.a((new StringBuilder()).append(id).append("/feed").toString(), bundle, "POST");
	                Logger.log("SnsData", "facebook postStatues result:" + result);
	                String error = (new JSONObject(result)).optString("error");
	                Logger.log("SnsData", "error=" + error);
	                if(TextUtils.isEmpty(error))
	                    flag = true;
	            }
	            catch(Exception exception)
	            {
	                exception.printStackTrace();
	            }
	        }
	        return flag;
	    }

	    public boolean shareToWeibo(WeiboAuth weiboauth)
	    {
	        boolean flag = false;
	        if(weiboauth != null)
	        {
	            if(isValid())
	            {
	                // Op 3 passes isValid but matches neither branch, so it returns false without
	                // posting anything.
	                int i = Integer.valueOf(optype).intValue();
	                if(i == 1)
	                    flag = weiboauth.postStatus(statusText);
	                else if(i == 2)
	                    flag = weiboauth.repostStatus(accountId, statusText);
	            }
	            else
	            {
	                flag = weiboauth.postStatus(message);
	            }
	        }
	        return flag;
	    }

	    public boolean shareWith(TwitterLogin twitterlogin)
	    {
	        boolean flag = false;
	        if(twitterlogin != null)
	        {
	            if(isValid())
	            {
	                // As with Weibo, op 2 passes the account id and status text, and op 3 posts
	                // nothing and returns false.
	                int i = Integer.valueOf(optype).intValue();
	                if(i == 1)
	                    flag = twitterlogin.postStatus(statusText);
	                else if(i == 2)
	                    flag = twitterlogin.retweetStatus(accountId, statusText);
	            }
	            else
	            {
	                flag = twitterlogin.postStatus(message);
	            }
	        }
	        return flag;
	    }

	    public String accountId;
	    public String imageUrl;
	    public String optype;
	    public String statusText;
	    public String message;
	  

}
