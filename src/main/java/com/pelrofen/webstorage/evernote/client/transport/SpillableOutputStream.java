/*
 * Collects written bytes in memory and copies them to a temporary file the first time a write
 * would push the total past the threshold. Later writes go straight to that file. After writing,
 * toInputStream returns the bytes from memory or from the file. reset closes the streams but keeps
 * the same file name, while discard also deletes the file and picks a new name. Write failures are
 * stored in error instead of being thrown.
 */
package com.pelrofen.webstorage.evernote.client.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Buffers written bytes in memory and moves them to a temporary file once the
 * threshold is exceeded.
 */
public class SpillableOutputStream extends OutputStream {
  protected FileOutputStream fileOut = null;
  protected ByteArrayOutputStream memoryBuffer = null;
  protected FileInputStream fileIn = null;
  protected OutputStream currentOut = null;
  protected int bytesWritten = 0;
  protected Exception error;
  protected File directory;
  protected File tempFile;
  protected int threshold;
  
  /**
   * The directory is created if it is missing. The threshold is a byte count.
   */
  public SpillableOutputStream(File directory, String prefix, int threshold) {
    directory.mkdirs();
    this.directory = directory;
    this.tempFile = newTempFile();
    this.threshold = threshold;
  }
 
  protected File newTempFile() {
   return new File(directory, (Math.random() * Long.MAX_VALUE) + ".tft");
  }

  @Override
  public void write(byte[] buffer, int offset, int len)  {
    try {
      ensureBuffer();
      if (shouldSpill(len)) {
        spillToFile();
      }
      bytesWritten += len;
      currentOut.write(buffer, offset, len);
    } catch (Exception e) {
      // Exceptions are swallowed here, so callers must check error to learn that a write failed.
      error = e;
    }
  }

  /**
   * For example, with a threshold of 100 and 90 bytes written, a 20-byte write gives 110, which is
   * over 100, so the buffer spills before that write. memoryBuffer is null afterwards, so a stream
   * spills at most once until reset.
   */
  private boolean shouldSpill(int len) {
    return (bytesWritten + len > threshold && memoryBuffer != null);
  }

  @Override
  public void write(int oneByte) {
    try {
      ensureBuffer();
      if (shouldSpill(1)) {
        spillToFile();
      }
      bytesWritten += 1;
      currentOut.write(oneByte);
    } catch (Exception e) {
      error = e;
    }
  }
  
  private void ensureBuffer() {
    if (currentOut == null) {
      currentOut = memoryBuffer = new ByteArrayOutputStream();
    }
  }
  
  protected void spillToFile() throws IOException {
    // Opening the file truncates it, so data left from before a reset is overwritten.
    fileOut = new FileOutputStream(tempFile);
    memoryBuffer.writeTo(fileOut);
    memoryBuffer = null;
    currentOut = fileOut;
  }
  
  public void reset() {
    memoryBuffer = null;
    currentOut = null;
    if (fileOut != null) {
      try {
        fileOut.close();
      } catch (IOException e) {
      }
    }
    fileOut = null;
    if (fileIn != null) {
      try {
        fileIn.close();
      } catch (IOException e) {
      }
    }
    fileIn = null;
    bytesWritten = 0;
  }

  public int size() {
    return bytesWritten;
  }
  
  /**
   * currentOut is null until the first write, so at least one write must come before this call.
   */
  public InputStream toInputStream() throws IOException {
    currentOut.close();
    if (memoryBuffer != null) {
      return new ByteArrayInputStream(memoryBuffer.toByteArray());
    } else {
      // The file stream is kept in fileIn so that reset or discard can close it.
      return (fileIn = new FileInputStream(tempFile));
    }
  }
  
  public void discard() {
    reset();
    if (tempFile.isFile()) {
      tempFile.delete();
    }
    tempFile = newTempFile();
    error = null;
  }
}
