/*
 * Holds update fields assigned by name through setField and renders all five as labelled,
 * CRLF-separated lines in describe.
 */
package com.pelrofen.net.reply;

public class UpdateInfo {
	private String coToken;
	private String operator;
	private String updateType;
	private String content;
	private String event;
	
	public void setField(String field, String value){
		// field must not be null because equals is called on it. Unknown names are ignored, and a
		// repeated name overwrites the earlier value.
		if(field.equals("co_token")){
			coToken = value;
		}
		else if(field.equals("operator"))
    		operator = value;
		else if(field.equals("update_type"))
			updateType = value;
		else if(field.equals("content")){
        	content = value;
        }
		else if (field.equals("event")){
			event = value;
		}
	}
	
	public String getCoToken(){
		return coToken;
	}
	
	public String getOperator(){
		return operator;
	}
	
	public String getUpdateType(){
		return updateType;
	}
	
	public String getEvent() {
		return event;
	}
	
	public String describe(){
		// Fields that were never set print as "null"; content has no getter and shows up only
		// here.
		String descript = "cotoken："+ coToken + "\r\n" +"operator："+ operator + "\r\n" + "update type：" + updateType + "\r\n"  + "content："+ content +"\r\n" + "event：" + event + "\r\n";
		return descript;
	}
}
