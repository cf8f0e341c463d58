/*
 * Builds a type-8 message from the body's "Key: value" lines, keeping Task-Token, Task-State and
 * Send-Email and ignoring other keys until the body ends.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class TaskStateMessage extends Message2 {
	String taskToken;
	int taskState;
	String sendEmail;

    public TaskStateMessage(BufferedReader br, String m_Source, int seq,long timestamp) throws IOException {
    	super(seq,timestamp,m_Source);
        type = 8;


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
            
            if(key.equals("Task-Token")){
                taskToken = value;
            } else if (key.equals("Task-State")) {
				// The Integer is unboxed into the int field. A non-numeric state throws
				// NumberFormatException, and a missing Task-State leaves 0.
				taskState = Integer.valueOf(value);
			} else if (key.equals("Send-Email")) {
				// Send-Email is kept as the raw trimmed string, not interpreted.
				sendEmail = value;
			}
        }
    }
}
