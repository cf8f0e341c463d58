/*
 * Builds a type-7 message from the body's "Key: value" lines, keeping Task-ID and Status and
 * ignoring other keys; a repeated key overwrites the earlier value.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class TaskStatusMessage extends Message2 {
	String taskId;
	int status;

    public TaskStatusMessage(BufferedReader br, String m_Source, int seq, long timestamp) throws IOException {
    	super(seq,timestamp, m_Source);
        type = 7;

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
            
            if(key.equals("Task-ID")){
                taskId = value;
            } else if (key.equals("Status")) {
				// A missing Status leaves 0; a non-numeric one throws NumberFormatException out of
				// the constructor.
				status = Integer.valueOf(value);
			}
        }
    }
}
