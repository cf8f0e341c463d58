package com.pelrofen.api;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses folder entries from XML. */
class FolderXmlHandler extends ResponseHandler {
    private final Vector items;

    FolderXmlHandler(Vector out) {
        this.items = out;
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        try {
            InputStream in = conn.openInput();
            FolderXmlParser parser = new FolderXmlParser(this, items);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // the platform parser reports local names, as this one does when namespace aware
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
