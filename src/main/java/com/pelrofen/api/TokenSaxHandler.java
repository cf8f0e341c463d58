package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Saves the session token and parses the XML response body with SAX. */
class TokenSaxHandler extends ResponseHandler {
    TokenSaxHandler() {
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        ApiClient.session.clear();
        String token = conn.getHeader("X-IS-Token");
        int expire = conn.getIntHeader("X-IS-Token-Expires", 0);
        ApiClient.logInfo("Token expire " + expire);
        ApiClient.session.saveToken(token, expire);
        try {
            InputStream in = conn.openInput();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(in, ApiClient.xmlHandler);
            int count = ApiClient.logger.sendItems(ApiClient.session.firstBatch,
                    3000);
            ApiClient.session.setFirstCount(count);
            int count2 = ApiClient.logger.sendItems(ApiClient.session.secondBatch,
                    3000);
            ApiClient.session.setSecondCount(count2);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
