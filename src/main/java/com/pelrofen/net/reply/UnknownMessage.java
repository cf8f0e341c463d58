/*
 * Stands in for unrecognized type numbers: it keeps sequence, timestamp and source, reads nothing
 * from the reader and leaves type at 0.
 */
package com.pelrofen.net.reply;

import java.io.BufferedReader;

class UnknownMessage extends Message2{
    UnknownMessage(BufferedReader br, String m_Source, int seq, long timestamp)
    {
    	super(br, m_Source, seq, timestamp);
    }
}
