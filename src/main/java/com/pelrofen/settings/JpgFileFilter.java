/*
 * Accepts only names ending in lowercase ".jpg", so "A.JPG" is rejected.
 */
package com.pelrofen.settings;

import java.io.File;
import java.io.FilenameFilter;

class JpgFileFilter implements FilenameFilter {
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".jpg");
    }
}
