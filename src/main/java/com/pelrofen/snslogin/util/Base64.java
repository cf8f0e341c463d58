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

    /**
     * Base64 encoder over flags: 1 leaves out the '=' padding, 2 writes no line breaks (else one
     * after every 76 output characters and at the end), 4 ends lines with CR LF, 8 uses the URL-safe
     * alphabet ('-' and '_' for '+' and '/'). The caller sizes output to the exact length.
     */
    static class Encoder extends Base64Coder {
        private static final byte[] ALPHABET =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
        private static final byte[] URL_SAFE_ALPHABET =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
        final boolean do_padding;
        final boolean do_newline;
        final boolean do_cr;
        private final byte[] alphabet;

        Encoder(int flags, byte[] output) {
            this.output = output;
            do_padding = (flags & 1) == 0;
            do_newline = (flags & 2) == 0;
            do_cr = (flags & 4) != 0;
            alphabet = (flags & 8) == 0 ? ALPHABET : URL_SAFE_ALPHABET;
        }

        /** Encodes the whole input in one call; finish is always reached. */
        boolean process(byte[] input, int offset, int len, boolean finish) {
            int end = offset + len;
            int groups = 0;
            for (int p = offset; p < end; p += 3) {
                int n = Math.min(3, end - p);
                int v = (input[p] & 0xff) << 16 | (n > 1 ? (input[p + 1] & 0xff) << 8 : 0)
                        | (n > 2 ? input[p + 2] & 0xff : 0);
                for (int i = 0; i < 4; i++) {
                    if (i <= n) {
                        output[op++] = alphabet[(v >> (18 - 6 * i)) & 63];
                    } else if (do_padding) {
                        output[op++] = '=';
                    }
                }
                if (do_newline && (++groups == 19 || p + 3 >= end)) {
                    if (do_cr) {
                        output[op++] = '\r';
                    }
                    output[op++] = '\n';
                    groups = 0;
                }
            }
            return true;
        }
    }

    private Base64() { }   // don't instantiate
}
