/*
 * Parses the server's JSON reply to a collaborator change into a token, a limit and the affected
 * collaborators. The affected collaborators are built through Collaborator.parseArray. Keys other
 * than co_token, co_limit and affected are ignored.
 */
package com.pelrofen.tsapp.collaborate;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CollaboratorResult
{
    private String coToken;
    private int coLimit;
    private Collaborator[] affected;

    public void setCoToken(String coToken)
    {
        this.coToken = coToken;
    }

    public String getCoToken()
    {
        return this.coToken;
    }

    public void setCoLimit(int coLimit)
    {
        this.coLimit = coLimit;
    }

    public int getCoLimit()
    {
        return this.coLimit;
    }
    
    public void setAffected(Collaborator[] affected)
    {
        this.affected = affected;
    }

    public Collaborator[] getAffected()
    {
        return this.affected;
    }
    
    /**
     * Returns null for null or empty input, and also when the text is not a JSON object, because
     * that exception comes before the result is created. A JSONException while reading keys
     * instead returns the result filled so far.
     */
    public static CollaboratorResult parseResult(String json)
    {
        CollaboratorResult collaboratorResult = null;
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                JSONObject object = new JSONObject(json);
                Iterator<String> iterator = object.keys();
                if (iterator != null)
                {
                    // The result is created as soon as the text parses, so an object with none of
                    // the three keys still yields a non-null result with default values.
                    collaboratorResult = new CollaboratorResult();
                    StringBuilder sb = new StringBuilder();
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        if ("co_token".equals(key))
                        {
                            collaboratorResult.setCoToken(object.getString(key));
                            sb.append(" CO_TOKEN " + object.getString(key));
                        }
                        else if ("co_limit".equals(key))
                        {
                            // co_limit stays 0 when the key is absent.
                            collaboratorResult.setCoLimit(object.getInt(key));
                            sb.append(" CO_LIMIT " + object.getInt(key));
                        }
                        else if ("affected".equals(key))
                        {
                            // An empty affected array gives null here, because parseArray returns
                            // null when there are no elements.
                            Collaborator[] collaborators = Collaborator.parseArray(object.getJSONArray(key));
                            collaboratorResult.setAffected(collaborators);
                            sb.append(" AFFECTED ");
                        }
                    }
                    Logger.log("CollaboratorResultJson", " value=" + sb.toString());
                }

            }
            catch (JSONException e)
            {
                Logger.logException("CollaboratorResultJson", e);
            }
        }
        return collaboratorResult;
    }

}
