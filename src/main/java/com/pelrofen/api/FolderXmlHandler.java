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
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // the parser keeps its defaults where these features are unsupported
            }
            factory.newSAXParser().parse(in, parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
