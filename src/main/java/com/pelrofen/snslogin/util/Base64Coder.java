package com.pelrofen.snslogin.util;

/**
 * Shared output state. op is the next write index into output and reaches output.length after a
 * complete encode.
 */
abstract class Base64Coder {

    public byte[] output;  // Encoder or Decoder output
    public int op;         // Next output byte to write.
}
