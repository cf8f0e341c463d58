package com.pelrofen.settings;

/**
 * Records the user's actions, each by its number, in the app's log.
 */
public class ActionLogger {
	public static void log(int action) {
		Logger.info("ActionLogger", "action " + action);
	}
}
