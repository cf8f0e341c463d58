/*
 * Accepts file names starting with "decode_document" in any folder; the replace task uses it to
 * find decoded database copies to delete.
 */
package com.pelrofen.settings;

import java.io.File;
import java.io.FilenameFilter;

class DecodeFileFilter implements FilenameFilter {
    final DatabaseReplaceTask task;

    DecodeFileFilter(DatabaseReplaceTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("decode_document");
    }
}
