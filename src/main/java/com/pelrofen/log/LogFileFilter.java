/*
 * Filename filter that accepts only names ending in .log; FileAppender uses it to list existing
 * log files.
 */
package com.pelrofen.log;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
	final FileAppender owner;

	LogFileFilter(FileAppender owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File file, String fileName) {

		return fileName.endsWith(".log");
	}
}
