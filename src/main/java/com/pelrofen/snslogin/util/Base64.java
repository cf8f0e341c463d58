package com.pelrofen.snslogin.util;

import java.io.UnsupportedEncodingException;

public class Base64 {

    /**
     * Encodes a byte array into a String.
     * @see #encode(byte[] input, int flags)
     *
     * @param input The data to encode.
     * @param flags Controls certain features of the encoded output.
     * @return A String containing the encoded data.
     */
    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

    /** Encodes the whole array into Base64 notation. */
    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    /** Encodes {@code len} bytes of {@code input}, starting at {@code offset}, into Base64 notation. */
    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Encoder encoder = new Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.do_padding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0:
                    break;
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }

        // Account for the newlines, if any (one line per 57 input bytes).
        if (encoder.do_newline && len > 0) {
            // One newline per started 57-byte input line, which is 76 output chars. Example: len
            // 58 needs 2 lines, so 2 bytes, or 4 with CR.
            output_len += (((len - 1) / 57) + 1) *
                    (encoder.do_cr ? 2 : 1);
        }

        encoder.output = new byte[output_len];
        // The size worked out above must match exactly. The assert checks that the encoder filled
        // the whole array.
        encoder.process(input, offset, len, true);

        assert encoder.op == output_len;

        return encoder.output;
    }

    private Base64() { }   // don't instantiate
}
