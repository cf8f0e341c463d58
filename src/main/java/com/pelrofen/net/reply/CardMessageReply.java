/*
 * Parses a reply into a card URL, a message and leftover name/value headers kept in an UpdateInfo;
 * header lines are read until a Message line, whose value and every later line become the message.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class CardMessageReply extends Message2 {
	private String cardUrl;
	private String message;

	private UpdateInfo headers;

	public CardMessageReply(BufferedReader in, String type, int bodyLength,
			long lVersion) throws IOException {
		super(in, type, bodyLength, lVersion);
		this.type = 5;
		String line = in.readLine();
		StringBuffer messageBuffer = new StringBuffer();
		headers = new UpdateInfo();
		while (line != null) {
			int index = line.indexOf(":");
			// Lines without a colon or ending in one are skipped, so an empty "Message:" line
			// never starts the message body.
			if (index != -1 && index != (line.length() - 1)) {
				String name = line.substring(0, index).trim();
				String value = line.substring(index + 1).trim();
				if (name.equals("Card-URL"))
					this.cardUrl = value;
				else if (name.equals("Message")) {
					messageBuffer.append(value);
					break;
				} else {
					headers.setField(name, value);
				}
			}
			line = in.readLine();
		}

		// everything after the "Message" header belongs to the message body
		String next;
		while ((next = in.readLine()) != null) {
			// Lines are joined by newlines: "Message: hi" followed by "there" gives "hi\nthere",
			// with no trailing newline.
			messageBuffer.append("\n" + next);
		}

		message = messageBuffer.toString();
	}

	public UpdateInfo getHeaders() {
		return headers;
	}
}
