/*
 * Declares one callback that takes a chunk's identifying values, its sizes and its data stream.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receives chunks of transferred data. */
public interface ChunkSink {
    void writeChunk(String md5, int kind, int index, long size, long uploaded, InputStream data) throws IOException;
}
