/*
 * Builds a type-2 read receipt from the body's "Key: value" lines, setting the base from and to
 * ids, the message id and the read time, and reading until the body ends.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class ReadReceiptMessage extends Message2 {
    String messageId;
    long readTime;

    public ReadReceiptMessage(BufferedReader br, String m_Source, int  seq, long timestamp) throws IOException {
    	super(seq,timestamp, m_Source);
        type = 2;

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
            if(key.equals("From")){
                // From, To and Read Time must parse as long. A bad value throws
                // NumberFormatException out of the constructor, and parseMessages then drops this
                // message.
                from = Long.parseLong(value.trim());
            }
            else if(key.equals("To")){
                to = Long.parseLong(value.trim());
            }

            else if(key.equals("Message-ID")){
                messageId = value;
            }
            else if(key.equals("Read Time")){
                readTime = Long.parseLong(value.trim());
            }

        }
    }
}
