/*
 * Carries one log call's tag, level, message and optional throwable. format delegates to the
 * config, and getStackTraceText renders the throwable's stack trace as text, or an empty string
 * when there is none.
 */
package com.pelrofen.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LogEvent {

	public LogEvent(String tag, Level level, String msg, Throwable tt) {
		super();
		this.tag = tag;
		this.message = msg;
		this.throwable = tt;
		this.level = level;
	}

	String tag;
	String message;
	Level level;
	Throwable throwable;

	public String format(LogConfig config) {
		return config.format(this);
	}

	protected String getStackTraceText() {
		if (throwable == null) {
			return "";
		}

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		PrintStream printStream = new PrintStream(bao);
		throwable.printStackTrace(printStream);

		return bao.toString();
	}
}
