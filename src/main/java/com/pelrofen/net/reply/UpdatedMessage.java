/*
 * Builds a type-9 message holding the value of the Updated key, reading every "Key: value" line of
 * the body and ignoring other keys.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class UpdatedMessage extends Message2 {
	String updated;

    public UpdatedMessage(BufferedReader br, String m_Source, int seq,long timestamp) throws IOException {
    	super(seq,timestamp,m_Source);
        type = 9;

        String szLine;
        while(true)
        {
            szLine = br.readLine();

            if(null == szLine)
                break;

            int colonPos = szLine.indexOf(":");

            if(-1 == colonPos || colonPos == szLine.length() - 1)
                continue;

            String key = szLine.substring(0,colonPos).trim();
            String value = szLine.substring(colonPos + 1).trim();
            
            // With several Updated lines the last one wins; with none, updated stays null.
            if(key.equals("Updated")){
                updated = value;
            }
        }
    }
}
