/*
 * Models one comment on a document and builds Comment arrays from a JSON array. id, time, account,
 * display_name, msg and user_id go to their fields. Every other key is collected, as a string,
 * into the extra JSON string after SyncUtil.removeBackslashes. Errors are logged, not thrown, so
 * an element that fails partway keeps the fields read before the failure and still takes its place
 * in the array.
 */
package com.pelrofen.tsapp.collaborate;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment
{
    private String id;
    /**
     * As filled by parseArray, this holds milliseconds converted from the seconds in the JSON.
     */
    private long time;
    private String account;
    private String displayName;
    private String msg;
    private String userId;
    /**
     * JSON string of the keys that parseArray does not map to a field.
     */
    private String extra;
    
    public void setId(String id) 
    {
        this.id = id;
    }

    public String getId()
    {
        return this.id;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setTime(long time) 
    {
        this.time = time;
    }
    
    public long getTime()
    {
        return this.time; 
    }
    
    public void setAccount(String account)
    {
        this.account = account; 
    }

    public String getAccount()
    {
        return this.account;
    }

    public void setMsg(String msg) 
    {
        this.msg = msg;
    }
    
    public String getMsg()
    {
        return this.msg;
    }
    
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    public String getExtra()
    {
        return this.extra;
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns one Comment per element, in
     * order, including elements whose parsing stopped early.
     */
    public static Comment[] parseArray(JSONArray jsonObjs)
    {
        Comment[] commentArray = null;
        if (jsonObjs != null)
        {
            int len = jsonObjs.length();
            if (len > 0)
            {
                commentArray = new Comment[len];
                for (int i = 0; i < len; i++)
                {
                    Comment comment = new Comment();
                    try
                    {
                        JSONObject json = (JSONObject)jsonObjs.get(i);
                        Iterator<String> iterator = json.keys();
                        if (iterator != null)
                        {
                            JSONObject extraJsonObj = new JSONObject();
                            StringBuilder sb = new StringBuilder();
                            while (iterator.hasNext())
                            {
                                String key = iterator.next();
                                if ("id".equals(key))
                                {
                                    comment.setId(json.getString(key));
                                    sb.append("ID " + json.getString(key));
                                }
                                else if ("time".equals(key))
                                {
                                    // seconds to milliseconds
                                    comment.setTime(json.getLong(key) * 1000L);
                                    // The log shows the raw seconds, not the stored value: 1500 is
                                    // logged as 1500 and stored as 1500000.
                                    sb.append(" TIME " + json.getLong(key));
                                }
                                else if ("account".equals(key))
                                {
                                    comment.setAccount(json.getString(key));
                                    sb.append(" ACCOUNT " + json.getString(key));
                                }
                                else if ("display_name".equals(key))
                                {
                                    comment.setDisplayName(json.getString(key));
                                    sb.append(" DISPLAY_NAME " + json.getString(key));
                                }
                                else if ("msg".equals(key))
                                {
                                    // msg is the one mapped key that is left out of the log line.
                                    comment.setMsg(json.getString(key));
                                }
                                else if ("user_id".equals(key))
                                {
                                    comment.setUserId(json.getString(key));
                                    sb.append(" USER_ID " + json.getString(key));
                                }
                                else
                                {
                                    // Values of unknown keys are read with getString, so a number
                                    // such as 3 ends up in extra as the string "3".
                                    extraJsonObj.put(key, json.getString(key));
                                    sb.append(" key " + key + " value " + json.getString(key));
                                }
                            }
                            // An element with only mapped keys still yields {}, so the isEmpty
                            // check does not skip it and extra is set for every element whose keys
                            // were read.
                            String extra = extraJsonObj.toString();
                            if (!TextUtils.isEmpty(extra))
                            {
                                extra = SyncUtil.removeBackslashes(extra);
                                comment.setExtra(extra);
                            }
                            Logger.log("CommentJson", " value=" + sb.toString());
                        }
                    }
                    catch (JSONException e)
                    {
                        Logger.logException("CommentJson", e);
                    }
                    commentArray[i] = comment;
                }
            }
        }
        return commentArray;
    }
    
}
