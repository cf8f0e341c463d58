/*
 * Holds one menu entry's id and title, plus a checked flag that the adapter reads to show the dot.
 */
package com.pelrofen.menu;

public class MenuItem2 {

	private int id;
	private String title;
	private boolean checked;
	public MenuItem2(int id, String title){
		this.id = id;
		this.title = title;
	}
	
	public int getId(){
		return id;
	}
	
	public String getTitle(){
		return title;
	}
	
	public boolean isChecked(){
		return checked;
	}
}
