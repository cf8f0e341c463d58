/*
 * Static entry point that builds a LogConfig, lets it create the shared appender and hands out
 * Loggers bound to that appender. The path-based init runs only once until shutdown clears
 * initialized, while the Properties-based init always rebuilds. restart reuses the current config
 * and appender, or falls back to the default file path.
 */
package com.pelrofen.log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class Log2 {

	static LogConfig config;
	static Appender appender;
	static boolean initialized = false;
	static String logDir = null;
	static ArrayList<Logger> loggers = new ArrayList<Logger>();

	public static void init(Properties input) {
		config = new LogConfig(input, "/sdcard/log4a.properties");
		appender = config.createAppender();
		logDir = config.getLogDir();
	}

	public static void init(String configFilePath) {
		if (!initialized) {
			config = new LogConfig(configFilePath);
			appender = config.createAppender();
			logDir = config.getLogDir();
			initialized = true;
		}
	}

	public static String getLogFilePath() {
		if (appender instanceof FileAppender) {
			return ((FileAppender) appender).getFilePath();
		}
		return null;
	}

	public static void initDefault() {
		init("/sdcard/log4a.properties");
	}

	public static void restart() {
		if (config != null) {
			appender.start(config);
			logDir = config.getLogDir();
			initialized = true;
		} else {
			initDefault();
		}
	}

	public static void shutdown() {

		Iterator<Logger> itor = loggers.iterator();
		while (itor.hasNext()) {
			Logger logger = itor.next();
			logger.stop();
		}

		loggers.clear();
		appender.stop();
		initialized = false;
	}

	/**
	 * Each call makes a new Logger holding the appender current at that moment, so loggers created
	 * before a re-init keep the old appender.
	 */
	public static Logger getLogger(final String tag) {
		return new Logger(appender, tag);
	}

}
