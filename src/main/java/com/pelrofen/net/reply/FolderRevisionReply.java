/*
 * Reads name/value lines to the end of the stream and keeps the Updated Folder name and the
 * numeric Revision, ignoring other names; a repeated name keeps its last value.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;
import java.io.IOException;

public class FolderRevisionReply extends Message2 {
    String updatedFolder;
    int revision;

    public String getUpdatedFolder() {
        return updatedFolder;
    }

    public int getRevision() {
        return revision;
    }

    public FolderRevisionReply(BufferedReader in, String type, int bodyLength, long lVersion) throws IOException {
        super(bodyLength, lVersion, type);

        this.type = 3;

        String line = in.readLine();
        while (line != null) {
            int index = line.indexOf(":");
            // Lines with no colon or nothing after it are skipped, so a missing Revision leaves
            // the field at 0.
            if (index != -1 && index != (line.length() - 1)) {
                String name = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();
                if (name.equals("Updated Folder")) {
                    this.updatedFolder = value;
                } else if (name.equals("Revision")) {
                    // A non-integer value throws NumberFormatException out of the constructor.
                    this.revision = Integer.parseInt(value.trim());
                }
            }
            line = in.readLine();
        }
    }
}
