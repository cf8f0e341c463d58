/*
 * SAX callbacks that turn each folder element into a FolderEntry appended to the shared vector.
 * startElement reads the element's numeric attributes into fields and clears the name buffer,
 * characters collects text, and endElement builds the entry from both. The fields therefore carry
 * state from one folder's start to its end.
 */
package com.pelrofen.api;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for folder listing. */
class FolderXmlParser extends DefaultHandler {
    private final Vector items;
    final FolderXmlHandler owner;
    final String emptyAttr;
    final String addNumAttr;
    final String delNumAttr;
    final String sizeAttr;
    final String emptyValue;
    final String imageFolderName;
    final String groupFolderName;
    final String folderTag;
    int folderId;
    int addNum;
    int delNum;
    long folderSize;
    /**
     * Gathers every text event after the last folder start, including text from any child
     * elements.
     */
    private final StringBuilder name = new StringBuilder();

    FolderXmlParser(FolderXmlHandler h, Vector res) {
        this.owner = h;
        this.items = res;
        this.emptyAttr = "rev";
        this.addNumAttr = "add_num";
        this.delNumAttr = "del_num";
        this.sizeAttr = "size";
        this.emptyValue = "";
        this.imageFolderName = "CamCard_Image";
        this.groupFolderName = "CamCard_Group";
        this.folderTag = "folder";
        this.folderId = -1;
        this.addNum = 0;
        this.delNum = 0;
        this.folderSize = 0;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        // Relies on localName carrying the tag, which the namespace-aware factory in
        // FolderXmlHandler provides; an empty non-null localName would match nothing.
        String tag = localName != null ? localName : qName;
        if (tag.equals(folderTag)) {
            // A missing or non-numeric attribute makes parseInt throw NumberFormatException, and
            // the exception leaves the parse.
            folderId = Integer.parseInt(attrs.getValue(emptyAttr));
            addNum = Integer.parseInt(attrs.getValue(addNumAttr));
            delNum = Integer.parseInt(attrs.getValue(delNumAttr));
            folderSize = Long.parseLong(attrs.getValue(sizeAttr));
            name.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        name.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName != null ? localName : qName;
        if (tag.equals(folderTag)) {
            items.addElement(new FolderEntry(name.toString(), folderId, addNum, delNum, folderSize));
        }
    }
}
