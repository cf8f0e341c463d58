/*
 * Builds a type-4 card message from a message body. Each "Key: value" line sets a card field until
 * a Message line, whose value starts the content. Every later line is then appended verbatim after
 * a newline. If there is no Message line, content ends up empty.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class CardMessage extends Message2 {
    public String content;
    public String cardUrl;
    public String cardId;
	public String tempCode;
    public String userId;
	public boolean sendBack;
	public int viaLbs;
	
    public CardMessage(BufferedReader br, String m_Source, int seq,long timestamp) throws IOException {
    	super(seq, timestamp, m_Source);
    	type = 4;

        StringBuffer sb = new StringBuffer();
        while (true) {
            String line = br.readLine();
            if (line == null)
                break;

            // Lines without a colon, or with nothing after it, are skipped, so an empty "Message:"
            // line doesn't start the content.
            int colonPos = line.indexOf(":");
            if (colonPos == -1 || colonPos == line.length() - 1)
                continue;

            String key = line.substring(0, colonPos).trim();
            String value = line.substring(colonPos + 1).trim();
            if (key.equals("Card-URL")) {
                cardUrl = value;
            } else if (key.equals("Card-ID")) {
                cardId = value;
            } else if (key.equals("Temp-Code")) {
				tempCode = value;
            } else if (key.equals("User-ID")) {
                userId = value;
            } else if (key.equals("Send-Back")) {
            	// Any value other than "0" sets sendBack, so "1" and "false" both give true.
            	sendBack = !value.trim().equals("0");
            } else if (key.equals("Via-LBS")) {
            	// A non-numeric Via-LBS throws NumberFormatException out of the constructor, and
            	// parseMessages then drops this message.
            	viaLbs = Integer.parseInt(value.trim());
            } else if (key.equals("Message")) {
                sb.append(value);
                break;
            }
        }
        
        while(true) {
        	String line = br.readLine();
            if (line == null) {
            	break;
            }
            // Lines after Message are neither trimmed nor split at colons, so "a:b" is kept as it
            // stands.
            sb.append("\n" + line);
        }
        
        content = sb.toString();
	}
}
