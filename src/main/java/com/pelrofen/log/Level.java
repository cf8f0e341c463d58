/*
 * Ordered log thresholds. A configured level enables an event when its value is at least the
 * event's value, so INFO (4000) passes ERROR but not DEBUG, and OFF enables none.
 */
package com.pelrofen.log;

public class Level {

	public static final Level OFF = new Level(1000, "OFF");
	public static final Level ERROR = new Level(2000, "ERROR");
	public static final Level WARN = new Level(3000, "WARN");
	public static final Level INFO = new Level(4000, "INFO");
	public static final Level DEBUG = new Level(5000, "DEBUG");
	int value;
	String label;

	private Level(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public boolean isEnabledFor(Level level) {
		return (value >= level.value);
	}

}
