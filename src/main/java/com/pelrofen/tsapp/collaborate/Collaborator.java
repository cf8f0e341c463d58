/*
 * Holds one collaborator of a document and converts it to and from JSON. parseArray turns a JSON
 * array of objects into Collaborator instances, keeping display_name, area_code, permission,
 * user_id and account in fields and folding every other key into the extra JSON string. toJson
 * writes those five fields back and merges the extra keys on top of them. Both directions pass
 * extra through SyncUtil.removeBackslashes before it is stored or parsed. Parse and build errors
 * are logged rather than thrown, so callers get partly filled objects instead of exceptions.
 */
package com.pelrofen.tsapp.collaborate;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collaborator
{
    /**
     * 邀请的账户，手机号码或者邮箱
     */
    private String account;
    /**
     * 账户姓名，展示用
     */
    private String displayName;
    /**
     * 手机号码 国家码
     */
    private String areaCode;
    /**
     * 对于此人的协作权限
     */
    private int permission;
    private String userId;
    /**
     * 未单独解析的其余字段，JSON 字符串
     */
    private String extra;

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getAccount()
    {
        return this.account;
    }
    
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }
    
    public String getDisplayName()
    {
        return this.displayName;
    }
    
    public void setAreaCode(String areaCode)
    {
        this.areaCode = areaCode;
    }
    
    public String getAreaCode()
    {
        return this.areaCode;
    }

    public void setPermission(int permission)
    {
        this.permission = permission;
    }

    public int getPermission()
    {
        return this.permission;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserId()
    {
        return this.userId;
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
     * Builds a new object on each call. A JSONException stops the filling at that point, and the
     * object built so far is still logged and returned.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("display_name", displayName);
            json.put("area_code", areaCode);
            json.put("account", account);
            json.put("permission", permission);
            json.put("user_id", userId);
            // Extra keys are put after the fixed ones, so an extra key with the same name, such as
            // account, replaces the field value in the output.
            if (!TextUtils.isEmpty(extra))
            {
                // The cleaned string is assigned back to the extra field, so serializing also
                // changes this object's stored extra.
                extra = SyncUtil.removeBackslashes(extra);
                JSONObject extraJsonObj = new JSONObject(extra);
                Iterator<String> iterator = extraJsonObj.keys();
                if (iterator != null)
                {
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        json.put(key, extraJsonObj.get(key));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            Logger.logError("CollaboratorJson", e);
        }
        Logger.log("CollaboratorJson", "createJson " + json.toString());
        return json;
    }
    
    /**
     * Returns null, not an empty array, when the input is null or has no elements. Otherwise the
     * result has one entry per element, in the same order.
     */
    public static Collaborator[] parseArray(JSONArray jsonObjs)
    {
        Collaborator[] collaborators = null;
        if (jsonObjs != null)
        {
            int len = jsonObjs.length();
            if (len > 0)
            {
                collaborators = new Collaborator[len];
                for (int i = 0; i < len; i++)
                {
                    Collaborator collaborator = new Collaborator();
                    // A JSONException inside one element is logged, and that element keeps only
                    // the fields read before the error. It is still stored at index i, and later
                    // elements are parsed normally.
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
                                if ("display_name".equals(key))
                                {
                                    collaborator.setDisplayName(json.getString(key));
                                    sb.append(" DISPLAY_NAME " + json.getString(key));
                                }
                                else if ("area_code".equals(key))
                                {
                                    collaborator.setAreaCode(json.getString(key));
                                    sb.append(" AREA_CODE " + json.getString(key));
                                }
                                else if ("permission".equals(key))
                                {
                                    // Permission is the one field read as an int; a value that
                                    // cannot be read that way throws into the handler below.
                                    collaborator.setPermission(json.getInt(key));
                                    sb.append(" PERMISSION " + json.getInt(key));
                                }
                                else if ("user_id".equals(key))
                                {
                                    collaborator.setUserId(json.getString(key));
                                    sb.append(" USER_ID " + json.getString(key));
                                }
                                else if ("account".equals(key))
                                {
                                    collaborator.setAccount(json.getString(key));
                                    sb.append(" ACCOUNT " + json.getString(key));
                                }
                                else
                                {
                                    // Unknown values are read with getString, so their JSON type
                                    // is lost. {"note":5} is stored in extra as {"note":"5"}, and
                                    // toJson later emits the string "5".
                                    extraJsonObj.put(key, json.getString(key));
                                    sb.append(" key " + key + " value " + json.getString(key));
                                }
                            }
                            // An element with only mapped keys still serializes to {}, so the
                            // isEmpty check does not skip it and extra is set for every element
                            // whose keys were read.
                            String extra = extraJsonObj.toString();
                            if (!TextUtils.isEmpty(extra))
                            {
                                extra = SyncUtil.removeBackslashes(extra);
                                collaborator.setExtra(extra);
                            }
                            Logger.log("CollaboratorJson", "value " + sb.toString());
                        }
                    }
                    catch (JSONException e)
                    {
                        Logger.logException("CollaboratorJson", e);
                    }
                    collaborators[i] = collaborator;
                }
            }
        }
        return collaborators;
    }
}
