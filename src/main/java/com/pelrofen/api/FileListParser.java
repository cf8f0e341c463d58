/*
 * SAX handler that builds a FileInfo from each file element's attributes and completes it when the
 * element's first non-blank text arrives, which becomes the name. Only then is the entry appended,
 * so a file element with no text is replaced by the next one and dropped.
 */
package com.pelrofen.api;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class FileListParser extends DefaultHandler {
    Vector files = new Vector();
    FileInfo currentFile;

    public FileListParser() {
    }

    public Vector getFiles() {
        return files;
    }

    public void characters(char[] ch, int start, int length) {
        String chars = (new String(ch, start, length)).trim();
        // Once currentFile is cleared, further text, including a later chunk of a name the parser
        // split, is ignored until the next file element.
        if (chars.length() < 1 || currentFile == null) {
            return;
        }
        currentFile.setName(chars);
        files.addElement(currentFile);
        currentFile = null;
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) {
        if ("file".equals(localName)) {
            // Every attribute except MD5 is required and numeric, since parsing a missing value
            // throws NumberFormatException; file_size must also fit in an int.
            long id = Long.parseLong(attributes.getValue("id"));
            int rev = Integer.parseInt(attributes.getValue("rev"));
            long lm = Long.parseLong(attributes.getValue("last_modified"));
            long ct = Long.parseLong(attributes.getValue("create_time"));
            int size = Integer.parseInt(attributes.getValue("file_size"));
            String md5 = attributes.getValue("MD5");
            currentFile = new FileInfo(id, rev, lm, ct, null, size, md5);
        }
    }
}
