/*
 * Accepts only names ending in lowercase ".log", ignoring the directory.
 */
package com.pelrofen.settings;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {
    LogFileFilter() {
    }

    public boolean accept(File dir, String filename) {
        return filename.endsWith(".log");
    }
}
