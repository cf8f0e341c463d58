/*
 * Builds a type-10 message by reading every "Key: value" line of the body until the reader is
 * exhausted, keeping 5D-CID and Time and ignoring other keys.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class CidMessage extends Message2 {
	String cid;
	long time;
	
    public CidMessage(BufferedReader br, String m_Source, int seq, long timestamp) throws IOException {
    	super(seq, timestamp, m_Source);
    	type = 10;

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
            if(key.equals("5D-CID")){
                cid = value;
            }
            else if(key.equals("Time")){
                // Integer.valueOf limits Time to the int range before it widens to long, so a
                // value above 2147483647 throws NumberFormatException.
                time = Integer.valueOf(value);
            }

        }
	}
}
