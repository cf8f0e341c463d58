/*
 * Formats an event from a compiled pattern. The constructor keeps the first character of each
 * %-separated piece. format walks those codes and appends the thread, date, level label, tag, or
 * message plus stack trace, each followed by a space and a tab.
 */
package com.pelrofen.log;

import java.text.SimpleDateFormat;
import java.util.Date;

class PatternFormatter {

	SimpleDateFormat dateFormat;
	final LogConfig config;

	public PatternFormatter(LogConfig config, String pattern, String dateFormat,
			String threadModeCfg) {
		super();
		this.config = config;
		threadMode = 0;
		this.dateFormat = new SimpleDateFormat(dateFormat);

		if ("name/id".equals(threadModeCfg)) {
			threadMode = MODE_NAME_ID;
		} else if ("name".equals(threadModeCfg)) {
			threadMode = MODE_NAME;
		} else if ("id".equals(threadModeCfg)) {
			threadMode = MODE_ID;
		}
		// For "%d %l %m", split gives "", "d ", "l ", "m", so the codes are 0, d, l, m; the blank
		// first piece stays 0 and is skipped.
		String[] sources = pattern.split("%");

		this.pattern = new byte[sources.length];

		for (int i = 0; i < sources.length; i++) {
			if (sources[i].trim().length() > 0) {
				this.pattern[i] = sources[i].getBytes()[0];
			}

		}
	}

	int threadMode;

	final int MODE_NAME = 1;
	final int MODE_ID = 2;
	final int MODE_NAME_ID = 3;

	byte[] pattern;

	String format(LogEvent event) {

		StringBuilder buf = new StringBuilder();
		for (byte c : pattern) {
			switch (c) {
			case 't':
				Thread thread = Thread.currentThread();
				// With no recognised thread mode nothing is written, yet the separator is still
				// appended.
				if (threadMode == MODE_NAME) {
					buf.append(thread.getName());
				} else if (threadMode == MODE_ID) {
					buf.append(thread.getId());
				} else if (threadMode == MODE_NAME_ID) {
					buf.append(thread.getName()).append("/").append(thread.getId());
				}
				break;
			case 'd':
				Date date = new Date();
				buf.append(this.dateFormat.format(date));
				break;

			case 'l':
				buf.append(event.level.label);
				break;
			case 'g':
				buf.append(event.tag);
				break;

			case 'm':
				buf.append(event.message);
				buf.append(event.getStackTraceText());
				break;
			default:
				continue;
			}

			buf.append(" \t");
		}

		return buf.toString();
	}
}
