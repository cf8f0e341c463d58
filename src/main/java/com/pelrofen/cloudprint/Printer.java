package com.pelrofen.cloudprint;

/**
 * One printer of the print account.
 */
public class Printer {
	private String id;
	private String name;

	public void setPrinterInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
