package com.pelrofen.codec;

/**
 * Base64 encoder over flags: 1 leaves out the '=' padding, 2 writes no line breaks (else one
 * after every 76 output characters and at the end), 4 ends lines with CR LF, 8 uses the URL-safe
 * alphabet ('-' and '_' for '+' and '/'). The caller sizes buffer to the exact length.
 */
class Base64Encoder extends Base64Coder {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] URL_SAFE_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    final boolean padding;
    final boolean newline;
    final boolean crlf;
    private final byte[] alphabet;

    Base64Encoder(int flags, byte[] buffer) {
        this.buffer = buffer;
        padding = (flags & 1) == 0;
        newline = (flags & 2) == 0;
        crlf = (flags & 4) != 0;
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
                    buffer[position++] = alphabet[(v >> (18 - 6 * i)) & 63];
                } else if (padding) {
                    buffer[position++] = '=';
                }
            }
            if (newline && (++groups == 19 || p + 3 >= end)) {
                if (crlf) {
                    buffer[position++] = '\r';
                }
                buffer[position++] = '\n';
                groups = 0;
            }
        }
        return true;
    }
}
