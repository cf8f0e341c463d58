/*
 * Reads colon-separated lines to the end of the stream into four public fields by exact header
 * name; unknown names are ignored and a repeated name keeps its last value.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class UserInfoReply extends Message2{
	public String tempCode;
	public String userId;
	public String displayName;
	public String savedCard;

	public UserInfoReply(BufferedReader in, String type, int bodyLength, long lVersion) throws IOException {
		super(bodyLength, lVersion, type);
		this.type = 6;
		String line = in.readLine();
		while (line != null) {
			int index = line.indexOf(":");
			// Lines without a colon or with nothing after it are skipped, leaving the matching
			// field null.
			if (index != -1 && index != (line.length()-1)) {
				String name = line.substring(0, index).trim();
				String value = line.substring(index + 1).trim();
				if (name.equals("Saved Card")) this.savedCard = value;
				else if (name.equals("Temp-Code")) this.tempCode = value;
				else if (name.equals("User-ID")) this.userId = value;
				else if (name.equals("Display-Name")) this.displayName = value;
			}
			line = in.readLine();
		}
	}
}
