/*
 * Thin front end that wraps each call in a LogEvent and passes it to its appender; level filtering
 * happens later, in the appender's write. Overloads without a tag use the tag given at
 * construction, and a null appender makes every call a no-op.
 */
package com.pelrofen.log;

public class Logger {
	Appender appender;
	String tag;

	public Logger(Appender appender, String tag) {
		super();
		this.tag = tag;

		this.appender = appender;
	}

	protected void log(Level level, String tag, String str, Throwable tt) {
		if (appender != null) {
			appender.append(new LogEvent(tag, level, str, tt));
		}
	}

	public void debug(String str, Throwable t) {
		debug(tag, str, t);
	}

	public void debug(String tag2, String str, Throwable t) {
		log(Level.DEBUG, tag2, str, t);
	}

	public void debug(String tag2, String str) {
		debug(tag2, str, null);
	}


	public void info(String tag2, String str, Throwable t) {
		log(Level.INFO, tag2, str, t);
	}

	public void info(String str) {
		info(tag, str, null);
	}

	public void info(String tag2, String str) {
		info(tag2, str, null);
	}

	public void warn(String tag2, String str, Throwable t) {
		log(Level.WARN, tag2, str, t);
	}

	/**
	 * Holds no resources, so there is nothing to stop.
	 */
	public void stop() {

	}

	public void warn(String tag2, String str) {
		warn(tag2, str, null);
	}

	public void error(String str, Throwable t) {
		error(tag, str, t);
	}

	public void error(String tag2, String str, Throwable t) {
		log(Level.ERROR, tag2, str, t);
	}

	/**
	 * Uses the constructor tag and no throwable.
	 */
	public void error(String str) {
		error(tag, str);
	}

	public void error(String tag2, String str) {
		error(tag2, str, null);
	}
}
