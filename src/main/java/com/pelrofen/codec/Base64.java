package com.pelrofen.codec;

public class Base64 {
    public static byte[] encode(byte[] arr, int offset, int len, int flags) {
        Base64Encoder coder = new Base64Encoder(flags, null);
        int output_len = len / 3 * 4;
        if (coder.padding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
                default:
                    break;
            }
        }
        if (coder.newline && len > 0) {
            output_len += (((len - 1) / 57) + 1) * (coder.crlf ? 2 : 1);
        }
        coder.buffer = new byte[output_len];
        coder.process(arr, offset, len, true);
        assert coder.position == output_len;
        return coder.buffer;
    }

    private Base64() {
    }
}
