/*
 * Upload entry for one page file. The constructor requires the file to exist unless action is 2,
 * and openStream supplies a CRLF text header followed, for any other action, by the file's bytes
 * through ChainInputStream.
 */
package com.pelrofen.tsapp.sync;

import com.pelrofen.api.SyncEntry;
import com.pelrofen.settings.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PageUploadItem extends SyncEntry {

  public PageUploadItem(String gid, int gidRev, String filename, long lastModify, int action, String path) throws FileNotFoundException {
    super(gid, gidRev, filename, lastModify, action, path);
    File file = new File(path);
    // action 2 means the page is deleted, so no file is needed
    if (!file.exists() && action != 2) {
      throw new FileNotFoundException(path);
    }
  }

  @Override
  public InputStream openStream() {
    InputStream input = null;
    File file = new File(path);
    StringBuffer sb = new StringBuffer();
    sb.append("" + revision + " " + actionName(action));
    sb.append("\r\n");
    //file - modify time, file name, size, file content.
    sb.append("Time" + "=" + time);
    sb.append("\r\n");
    sb.append("Name" + "=" + name);
    sb.append("\r\n");
    // For action 2 no Size line is sent, and the extra blank line ends the header instead.
    if (action == 2) {
      sb.append("\r\n");
    } else {
      sb.append("Size" + "=" + (int) file.length());
      sb.append("\r\n");
    }
    Logger.debug("PageUploadAction", "getInputStream sb=" + sb.toString() + " file exist " + file.exists());
    byte[] headers = sb.toString().getBytes();
    ByteArrayInputStream headerInput = new ByteArrayInputStream(headers);
    input = headerInput;
    if (action != 2) {
      try {
        input = new ChainInputStream(this, headerInput, path);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        // If the file is gone by now, null is returned instead of a header-only stream.
        input = null;
      }
    }
    return input;
  }
}
