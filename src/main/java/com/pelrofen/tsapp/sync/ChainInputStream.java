/*
 * Presents one upload section as a single InputStream. It returns the bytes of an in-memory header
 * first, then the contents of a file opened at construction, then a CR LF CR LF terminator, and
 * after that reports end of stream. State only moves forward: headPending turns false once the
 * header is drained, and trailerIndex moves past the trailer so the terminator is emitted once.
 * close releases the header and file streams together.
 */
package com.pelrofen.tsapp.sync;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 连接输入流：先读内存中的头部数据，再读文件内容，最后补上段结尾标识
 */
class ChainInputStream extends InputStream {
    
    /**
     * Cleared the first time the header stream reports -1; after that only the file and the
     * trailer are read.
     */
    boolean headPending = true;
    final PageUploadItem owner;
    ByteArrayInputStream headStream;
    FileInputStream fileStream;
    int[] trailer = {13, 10, 13, 10, -1};  // 段结尾标识 CR LF CR LF，-1 表示结束
    /**
     * Position in trailer used by read(); read(byte[]) jumps it straight to 5, so either path
     * emits the terminator once.
     */
    int trailerIndex = 0;
    
    public ChainInputStream(PageUploadItem owner, ByteArrayInputStream headStream, String fileName)
            throws FileNotFoundException {
        super();
        this.owner = owner;
        this.headStream = headStream;
        // The file is opened here, so a missing file fails construction with FileNotFoundException
        // rather than failing the first read.
        fileStream = new FileInputStream(fileName);
    }
    
    @Override
    public void close() {
        // Each stream is closed in its own try, so a failure on one still lets the others close;
        // errors are printed, not thrown.
        try {
            super.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (headStream != null) {
                headStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fileStream != null) {
                fileStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public int read() throws IOException {
        int i = -1;
        if (headPending) {
            i = headStream.read();
            if (i != -1) {
                return i;
            }
            // Once the header is exhausted the same call falls through to the file, so the caller
            // never sees -1 between the two parts.
            headPending = false;
        }
        
        if (!headPending) {
            i = fileStream.read();
            if (i != -1) {
                return i;
            }
            // After the file ends, successive calls return 13, 10, 13, 10 and then the -1 stored
            // in the fifth slot; later calls also return -1.
            if (trailerIndex < 5) {
                return trailer[trailerIndex++];
            }
        }
        return -1;
    }
    
    @Override
    public int read(byte[] buffer) throws IOException {
        int length = 0;
        // Each call returns data from one source only, so a count shorter than the buffer does not
        // mean the end. For example, a 10-byte header, a 100-byte file and a 4096-byte buffer give
        // 10, then 100, then 4, then -1.
        if (headPending) {
            length = headStream.read(buffer);
            if (length != -1) {
                return length;
            }
            headPending = false;
        }
        
        if (!headPending) {
            length = fileStream.read(buffer);
            if (length != -1) {
                return length;
            } else {
                if (trailerIndex < 5) {
                    // The four terminator bytes are written to the start of buffer in one call, so
                    // the buffer must hold at least four bytes.
                    buffer[0] = 13;
                    buffer[1] = 10;
                    buffer[2] = 13;
                    buffer[3] = 10;
                    trailerIndex = 5;
                    return 4;  // 补上段结尾标识
                }
            }
        }
        return -1;
    }
    
}
