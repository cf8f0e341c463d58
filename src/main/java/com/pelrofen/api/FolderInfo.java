/*
 * Extends the file entry with a file count and parses XML folder listings the same way FileInfo
 * parses file listings, with FolderListParser as the SAX handler. parseFolder keeps only the first
 * folder of a listing, and createFolder builds a bare entry that carries a path and an event code
 * in the name and revision fields.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class FolderInfo extends FileInfo {
    protected int fileNum;

    public FolderInfo() {
        
    }

    public FolderInfo(long id, int revision, long lastModifiedSeconds, long createTimeSeconds, String name,
            long size, int fileNum) {
        super(id, revision, lastModifiedSeconds, createTimeSeconds, name, size, null);
        this.fileNum = fileNum;
    }

    /**
     * Returns null when parsing fails, because the null list makes the dereference throw, or when
     * no folder was found, because firstElement throws on an empty Vector; both exceptions are
     * caught and printed.
     */
    public static FolderInfo parseFolder(InputStream in) {
        FolderInfo fi = null;
        try {
            Vector v = parseFolderList(in);
            fi = (FolderInfo) v.firstElement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fi;
    }

    public static Vector parseFolderList(InputStream in) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // the platform parser reports local names, as this one does when namespace aware
            spf.setNamespaceAware(true);
            // As in FileInfo, the first feature the parser rejects stops the rest from being set.
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // the parser keeps its defaults where these features are unsupported
            }
            SAXParser parser = spf.newSAXParser();
            FolderListParser ulp = new FolderListParser();
            parser.parse(in, ulp);
            return ulp.getFolders();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getVersion later returns the event stored as the revision; the id, times, size and file
     * count stay 0 and md5 stays null.
     */
    public static FolderInfo createFolder(String path, int event) {
        FolderInfo fi = new FolderInfo();
        fi.revision = event;
        fi.name = path;
        return fi;
    }

    public String getFolderName() {
        return name;
    }

    public int getVersion() {
        return revision;
    }

    public int getFileCount() {
        return fileNum;
    }
}
