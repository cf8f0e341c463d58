/*
 * Turns a random UUID into a 24-character id. The 32 hex digits are taken four at a time, each
 * group is read as a 16-bit number, and that number is written as three base-42 digits from
 * ALPHABET.
 */
package com.pelrofen.api;

import java.util.UUID;

/**
 * Generates compact UUID identifiers. */
public final class CompactUuid {
    /**
     * Has 42 symbols, so one digit holds 0 to 41 and three digits cover 0 to 74087, enough for any
     * 16-bit group.
     */
    static byte[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEF".getBytes();

    public static String newCompactId() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        return encodeBase(uuid);
    }

    static String encodeBase(String hex) {
        byte[] src = hex.getBytes();
        int count = src.length / 2;
        int blocks = count / 2;
        byte[] buffer = new byte[24];
        int si = 0;
        int di = 0;

        for (int i = 0; i < blocks; ++i) {
            byte b1 = src[si++];
            byte b2 = src[si++];
            byte b3 = src[si++];
            byte b4 = src[si++];
            // Nibble order from high to low is b3, b4, b1, b2. Example: "0001" gives 256, which
            // becomes the digits 0, 6, 4 and is stored as "460" because the lowest digit goes
            // first.
            long v = (hexNibble(b2) | hexNibble(b1) << 4 | hexNibble(b3) << 12 | hexNibble(b4) << 8);
            int high = (int) (v / 1764);
            int rem = (int) (v % 1764);
            buffer[di + 2] = ALPHABET[high];
            high = rem / 42;
            rem = rem % 42;
            buffer[di + 1] = ALPHABET[high];
            buffer[di + 0] = ALPHABET[rem];
            di += 3;
        }

        // For the 32-digit input from newCompactId, count is 16 and blocks is 8, so this branch is
        // skipped and the eight groups fill all 24 bytes.
        if (blocks * 2 < count) {
            byte b1 = src[si++];
            byte b2 = src[si++];
            byte b3 = src[si++];
            byte b4 = src[si++];
            int remainder = (int) (hexNibble(b1) << 12 | hexNibble(b2) << 8 | hexNibble(b3) << 4 | hexNibble(b4));
            int rem = remainder % 42;
            buffer[blocks] = ALPHABET[rem];
            if (remainder >= 42) {
                remainder = remainder / 42;
                buffer[blocks + 1] = ALPHABET[remainder];
            }
        }

        StringBuffer sb = new StringBuffer(24);
        for (int i = 0; i < 24; ++i) {
            sb.append((char) buffer[i]);
        }
        return sb.toString();
    }

    /**
     * Maps '0'-'9' to 0-9 and letters of either case to 10 upward, choosing by ASCII range.
     */
    public static byte hexNibble(byte b) {
        if (b < 65) {
            return (byte) (b - 48);
        }
        if (b < 97) {
            return (byte) (b - 65 + 10);
        }
        return (byte) (b - 97 + 10);
    }
}
