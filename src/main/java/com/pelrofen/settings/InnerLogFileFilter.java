/*
 * Accepts files whose names end in ".log", case-sensitively; the ActionLogger passed in is only
 * stored in a field.
 */
package com.pelrofen.settings;

import java.io.File;
import java.io.FilenameFilter;

class InnerLogFileFilter implements FilenameFilter {
    final ActionLogger statistics;

    InnerLogFileFilter(ActionLogger actionLogger) {
        statistics = actionLogger;
    }

    public boolean accept(File dir, String filename) {
        return filename.endsWith(".log");
    }
}
