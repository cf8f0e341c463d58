/*
 * Builds a type-1 text message. Header lines set sender, recipient and title until a Body line,
 * whose value starts the body. All later lines are appended after newlines, and with no Body line
 * the body is empty.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class TextMessage extends Message2 {
    String body;
    String title;

    public TextMessage(BufferedReader br, String m_Source, int seq, long timestamp) throws IOException {
    	super(seq, timestamp, m_Source);
    	type = 1;


        StringBuffer sb = new StringBuffer();
        while (true) {
            String line = br.readLine();
            if (line == null)
                break;

            int colonPos = line.indexOf(":");
            // A line that ends at its first colon is skipped, so an empty "Body:" doesn't start
            // the body, and the lines after it are still read as headers.
            if (colonPos == -1 || colonPos == line.length() - 1)
                continue;

            String key = line.substring(0, colonPos).trim();
            String value = line.substring(colonPos + 1).trim();
            if (key.equals("From")) {
                // From and To parse as long into the base fields; a bad number throws
                // NumberFormatException out of the constructor.
                from = Long.parseLong(value.trim());
            }
            else if (key.equals("To")) {
                to = Long.parseLong(value.trim());
            }
            else if (key.equals("Title")) {
                title = value;
            }
            else if (key.equals("Body")) {
                sb.append(value);
                break;
            }
        }
        while(true) {
            String line = br.readLine();
            if (line == null) {
                break;
            }

            // Continuation lines are kept untrimmed and unsplit, so "Body: hi" followed by "a:b"
            // gives the body "hi", a newline, then "a:b".
            sb.append("\n" + line);
        }
        body = sb.toString();
	}
}
