/*
 * Stores the sync token and the last processed message sequence number.
 */
package com.pelrofen.tsapp.message;

public interface MessageStore {
	
	public String getSyncToken();
	
	public void setMessageNum(int num);

	public int getMessageNum();

}
