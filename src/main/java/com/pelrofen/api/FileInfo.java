/*
 * Describes one server-side file entry and turns an XML file listing into a Vector of these
 * entries. parseFileList runs a SAX parser with FileListParser as the handler, after turning off
 * external entities and external DTD loading where the parser supports it. It returns the entries
 * collected, or null after printing the stack trace on a configuration, parse or I/O failure.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class FileInfo {

    protected long id;
    /**
     * -1 marks a revision not yet known, which the no-argument constructor keeps.
     */
    protected int revision = -1;
    protected String name;
    /**
     * Times are kept in milliseconds; the full constructor multiplies its second values by 1000,
     * so 90 becomes 90000.
     */
    protected long lastModified;
    protected long createTime;
    protected long size;
    protected String md5;
    
    protected int type = 0;

    public FileInfo() {

    }

    public FileInfo(long id, int revision, long lastModifiedSeconds, long createTimeSeconds, String name,
            long size, String md5) {
        this.id = id;
        this.revision = revision;
        lastModified = lastModifiedSeconds * 1000;
        this.name = name;
        createTime = createTimeSeconds * 1000;
        this.size = size;
        this.md5 = md5;
    }

    public int getRevision() {
        return revision;
    }

    /**
     * Returns the file's last modified date in milliseconds
     */
    public long getLastModified() {
        return lastModified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return "name(" + name + ")\treversion(" + revision + ")\tlastmodified(" + lastModified + ")\tcreateTime("
                + createTime + ")\tsize(" + size + ")\tid(" + id + ")";
    }

    public static Vector parseFileList(InputStream in) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // the platform parser reports local names, as this one does when namespace aware
            spf.setNamespaceAware(true);
            // The calls stop at the first feature the parser rejects, so any feature after it
            // stays at the parser's default.
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // the parser keeps its defaults where these features are unsupported
            }
            SAXParser parser = spf.newSAXParser();
            FileListParser ulp = new FileListParser();
            parser.parse(in, ulp);
            // On a failure partway through the document, the entries already read are not
            // returned, since the method returns null instead.
            return ulp.getFiles();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
