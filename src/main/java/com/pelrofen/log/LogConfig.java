package com.pelrofen.log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Logging settings read from a properties file, where given keys override the defaults:
 * appender (file, console or logcat), level (OFF, ERROR, WARN, INFO, DEBUG), logdir, pattern,
 * dateformat, thread, buffersize, maxfilesize, maxfilecount, gzip, immediateflush.
 */
public class LogConfig {
	Properties props = new Properties();
	PatternFormatter formatter;

	public LogConfig(String configFilePath) {
		this(null, configFilePath);
	}

	/**
	 * Values in input win over those of the file; a missing file leaves the defaults.
	 */
	public LogConfig(Properties input, String configFilePath) {
		try {
			InputStream in = new FileInputStream(configFilePath);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no file: defaults and input only
		}
		if (input != null) {
			props.putAll(input);
		}
		formatter = new PatternFormatter(this, get("pattern", "%d%l%t%g%m"),
				get("dateformat", "yyyy-MM-dd HH:mm:ss.SSS"), get("thread", "name/id"));
	}

	String get(String key, String def) {
		return props.getProperty(key, def).trim();
	}

	public Appender createAppender() {
		String type = get("appender", "file");
		if ("console".equals(type)) {
			return new ConsoleAppender(this);
		}
		if ("logcat".equals(type)) {
			return new LogcatAppender(this);
		}
		return new FileAppender(this, Integer.parseInt(get("buffersize", "0")));
	}

	public String format(LogEvent event) {
		return formatter.format(event);
	}

	public Level getLevel() {
		String name = get("level", "DEBUG");
		for (Level level : new Level[] { Level.OFF, Level.ERROR, Level.WARN, Level.INFO }) {
			if (level.label.equalsIgnoreCase(name)) {
				return level;
			}
		}
		return Level.DEBUG;
	}

	public String getLogDir() {
		return get("logdir", "/sdcard/log4a/");
	}

	public long getMaxFileSize() {
		return Long.parseLong(get("maxfilesize", "1048576"));
	}

	public int getMaxFileCount() {
		return Integer.parseInt(get("maxfilecount", "5"));
	}

	public boolean isGzipEnabled() {
		return Boolean.parseBoolean(get("gzip", "false"));
	}

	public boolean isImmediateFlush() {
		return Boolean.parseBoolean(get("immediateflush", "true"));
	}
}
