/*
 * SAX handler for folder elements: their attributes build a FolderInfo, and the first non-blank
 * text names it, appends it and logs it. A folder element without text is replaced by the next one
 * and never appended.
 */
package com.pelrofen.api;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class FolderListParser extends DefaultHandler {
    Vector folders = new Vector();
    FolderInfo currentFolder;

    public FolderListParser() {
    }

    public Vector getFolders() {
        return folders;
    }

    public void characters(char[] ch, int start, int length) {
        String chars = (new String(ch, start, length)).trim();
        if (chars.length() < 1 || currentFolder == null) {
            return;
        }
        currentFolder.setName(chars);
        folders.addElement(currentFolder);
        ApiClient.logInfo(currentFolder.toString());
        // Cleared so that later text, including a split remainder of the same name, is ignored
        // until the next folder element.
        currentFolder = null;
    }

    public void startElement(String uri, String localName, String name, Attributes attributes) {
        if ("folder".equals(localName)) {
            // All six attributes are required and numeric, since a missing one throws
            // NumberFormatException; size is read as a long here, while the file handler reads
            // file_size as an int.
            long id = Long.parseLong(attributes.getValue("id"));
            int rev = Integer.parseInt(attributes.getValue("rev"));
            long lm = Long.parseLong(attributes.getValue("last_modified"));
            long ct = Long.parseLong(attributes.getValue("create_time"));
            long size = Long.parseLong(attributes.getValue("size"));
            int fileNum = Integer.parseInt(attributes.getValue("file_num"));
            currentFolder = new FolderInfo(id, rev, lm, ct, null, size, fileNum);
        }
    }
}
