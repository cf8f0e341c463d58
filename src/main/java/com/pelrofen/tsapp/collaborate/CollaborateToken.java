/*
 * Holds one collaborate doc entry from a server JSON array, and parseArray builds an array of
 * them. Each recognised key goes to its setter. Any other key is copied into an extra JSON object,
 * which is stored as a string with its backslashes removed. A log line records which keys were
 * seen for each element.
 */
package com.pelrofen.tsapp.collaborate;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.DocSyncItem;
import com.pelrofen.tsapp.sync.SyncUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollaborateToken
{
    private DocSyncItem doc;
    
    private String ownerAccount;
    
    private String ownerDisplayName;
    
    private String ownerUid;
    
    /**
     * Kept as the raw string from "doc-id" and not converted to a number.
     */
    private String docId;
    
    private String token;
    
    /**
     * Read from "jdoc_rev".
     */
    private int revision;
    
    /**
     * Read from "create_tm" as a long.
     */
    private long createTime;
    
    private String extraJson;
    
    public void setRevision(int revision)
    {
        this.revision = revision;
    }
    
    public int getRevision()
    {
        return revision;
    }
    
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    public long getCreateTime()
    {
        return createTime;
    }
    
    public void setToken(String token)
    {
        this.token = token;
    }
    
    public String getToken()
    {
        return token;
    }
    
    public void setExtraJson(String extraInfo)
    {
        this.extraJson = extraInfo;
    }
    
    public void setDoc(DocSyncItem item)
    {
        this.doc = item;
    }
    
    public DocSyncItem getDoc()
    {
        return doc;
    }
    
    public void setDocId(String docId)
    {
        this.docId = docId;
    }
    
    public String getDocId()
    {
        return docId;
    }
    
    public void setOwnerAccount(String account)
    {
        this.ownerAccount = account;
    }
    
    public String getOwnerAccount()
    {
        return ownerAccount;
    }
    
    public void setOwnerDisplayName(String name)
    {
        this.ownerDisplayName = name;
    }
    
    public String getOwnerDisplayName()
    {
        return ownerDisplayName;
    }
    
    public void setOwnerUid(String uid)
    {
        this.ownerUid = uid;
    }
    
    public String getOwnerUid()
    {
        return ownerUid;
    }
    
    /**
     * Returns null for a null or empty array; otherwise the result has the same length as the
     * input. If a JSONException occurs inside an element, it is logged and the loop moves on. That
     * element still goes into the array, keeping whatever fields were set before the failing key.
     */
    public static CollaborateToken[] parseArray(JSONArray collaborateArray)
    {
        CollaborateToken[] mCollaborateTokenArray = null;
        
        if(collaborateArray != null)
        {
            int length = collaborateArray.length();
            if(length > 0)
            {
                mCollaborateTokenArray = new CollaborateToken[length];
                for(int i = 0; i < length; i++)
                {
                    CollaborateToken collaborateToken =
                        new CollaborateToken();
                    try
                    {
                        JSONObject collaborateJson =
                            (JSONObject)collaborateArray.get(i);
                        
                        Iterator<String> fields = collaborateJson.keys();
                        if(fields != null)
                        {
                            JSONObject mExtraInfoJson = new JSONObject();
                            StringBuilder str = new StringBuilder();
                            
                            while(fields.hasNext())
                            {
                                String field = fields.next();
                                
                                if("co_token".equals(field))
                                {
                                    collaborateToken.setToken(collaborateJson.getString(field));
                                    str.append(" CO_TOKEN ");
                                }
                                else if("jdoc".equals(field))
                                {
                                    str.append(" JDOC ");
                                    // The "jdoc" value is read as a string and parsed into a
                                    // DocSyncItem.
                                    collaborateToken.setDoc(DocSyncItem.fromJson(collaborateJson.getString(field)));
                                    
                                }
                                else if("doc-id".equals(field))
                                {
                                    str.append(" DOC_ID "
                                        + collaborateJson.getString(field));
                                    collaborateToken.setDocId(collaborateJson.getString(field));
                                    
                                }
                                else if("owner_account".equals(field))
                                {
                                    collaborateToken.setOwnerAccount(collaborateJson.getString(field));
                                    str.append(" OWNER_ACCOUNT ");
                                    
                                }
                                else if("owner_display_name".equals(field))
                                {
                                    collaborateToken.setOwnerDisplayName(collaborateJson.getString(field));
                                    str.append(" OWNER_DISPLAY_NAME ");
                                }
                                else if("owner_uid".equals(field))
                                {
                                    collaborateToken.setOwnerUid(collaborateJson.getString(field));
                                    str.append(" OWNER_UID ");
                                }
                                else if("jdoc_rev".equals(field))
                                {
                                    collaborateToken.setRevision(collaborateJson.getInt(field));
                                    str.append(" REVISION "
                                        + collaborateJson.getInt(field));
                                    
                                }
                                else if("create_tm".equals(field))
                                {
                                    collaborateToken.setCreateTime(collaborateJson.getLong(field));
                                    str.append(" CREATE_TIME "
                                        + collaborateJson.getLong(field));
                                }
                                else
                                {
                                    // Unknown keys keep the value that getString returns for them,
                                    // so the extra JSON holds only string values.
                                    mExtraInfoJson.put(field,
                                        collaborateJson.getString(field));
                                    str.append(" key " + field);
                                }
                            }
                            
                            // With no unknown keys the object serializes as {}, so extraJson is
                            // still set.
                            String mJson = mExtraInfoJson.toString();
                            if(!TextUtils.isEmpty(mJson))
                            {
                                collaborateToken.setExtraJson(SyncUtil.removeBackslashes(mJson));
                            }
                            
                            // The log line includes key names, doc id, revision and create
                            // time.
                            Logger.info("CollaborateTokenJson", " value "
                                + str.toString());
                        }
                    }
                    catch(JSONException e)
                    {
                        Logger.error("CollaborateTokenJson", e);
                    }
                    // Placed in the array even after an exception, so no slot is left null.
                    mCollaborateTokenArray[i] = collaborateToken;
                }
                
            }
        }
        return mCollaborateTokenArray;
    }
}
