/*
 * Accepts only a file named exactly "tmpJpg"; no extension is matched.
 */
package com.pelrofen.settings;

import java.io.File;
import java.io.FilenameFilter;

class TmpJpgFileFilter implements FilenameFilter {
    public boolean accept(File dir, String filename) {
        return filename.equals("tmpJpg");
    }
}
