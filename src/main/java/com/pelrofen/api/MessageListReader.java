/*
 * Parses the response body with FolderInfo.parseFolder and appends the result to the caller's
 * Vector, whatever the status; on IOException the error is printed and nothing is added.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.util.Vector;

class MessageListReader extends ResponseHandler {
	private final Vector messages;
	
	MessageListReader(Vector messages) {
		this.messages = messages;
	}
	
	@Override
	public void handleResponse(HttpConnection conn, int code) {
		try {
			FolderInfo folderInfo = FolderInfo.parseFolder(conn.openInput());
			messages.add(folderInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
