/*
 * Builds a type-13 message from the body's "Key: value" lines, keeping a feature name and a
 * promotion text. It calls the Message2 constructor that doesn't set type, then sets 13 itself.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class FeatureMessage extends Message2 {
    private String feature;
    private String promoteMsg;

    public FeatureMessage(BufferedReader br, String m_Source, int seq, long timestamp) throws IOException
    {
        super(br, m_Source, seq, timestamp);
        type = 13;
        String szLine;
        while(true)
        {
            szLine = br.readLine();
            if(null == szLine)
                return;
            int colonPos = szLine.indexOf(":");
            if(-1 == colonPos || colonPos == szLine.length() - 1)
                continue;

            String key = szLine.substring(0,colonPos).trim();
            String value = szLine.substring(colonPos + 1).trim();
            // A repeated Feature line overwrites the earlier value.
            if(key.equals("Feature")){
                feature = value;
            }
            else if(key.equals("PromoteMsg")){
                promoteMsg = value;
                // Reading stops at PromoteMsg, so a Feature line after it is never seen and the
                // rest of the reader stays unread.
                break;
            }
        }
    }

    public String getFeature(){
        return feature;
    }

    public String getPromoteMsg(){
        return promoteMsg;
    }
}
