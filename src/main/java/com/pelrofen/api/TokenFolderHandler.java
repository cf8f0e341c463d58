/*
 * Handles a token response in three steps. It resets the shared session and stores the token and
 * its expiry from the headers. It then parses the body with the shared ApiClient.xmlHandler and
 * picks the fastest user and sync servers.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Saves the session token and parses the XML response body. */
class TokenFolderHandler extends ResponseHandler {
    TokenFolderHandler() {
    }

    @Override
    public void handleResponse(HttpConnection conn, int code) {
        // The reset comes before setToken so the new token is not cleared along with the old
        // session state.
        ApiClient.session.reset();
        String token = conn.getHeader("X-IS-Token");
        // The expiry defaults to 0 when the header is absent.
        int expire = conn.getIntHeader("X-IS-Token-Expires", 0);
        ApiClient.logInfo("Token expire " + expire);
        ApiClient.session.setToken(token, expire);
        try {
            InputStream in = conn.openInput();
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
            SAXParser parser = factory.newSAXParser();
            parser.parse(in, ApiClient.xmlHandler);
            // Probing runs only after the parse succeeds, with a 3000 timeout for each list. Any
            // parse or IO exception skips both probes but keeps the token already stored.
            int count = ApiClient.transport.fastestServer(ApiClient.session.userUrls, 3000);
            ApiClient.session.setUserIndex(count);
            int count2 = ApiClient.transport.fastestServer(ApiClient.session.syncUrls, 3000);
            ApiClient.session.setSyncIndex(count2);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
