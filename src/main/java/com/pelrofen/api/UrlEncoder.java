/*
 * Percent-encodes text. ASCII characters in a fixed set become %XX escapes and other ASCII
 * characters stay as they are. Non-ASCII characters are written as their UTF-8 bytes, each as an
 * uppercase %XX pair built by toHex. Any exception, including one from a null argument, is printed
 * and the method returns an empty string.
 */
package com.pelrofen.api;

public class UrlEncoder {
    /* URL化文本 */
    public static String encodeUrl(String oldstr) {
        try {
            int len = oldstr.length();

            StringBuffer buff = new StringBuffer();

            // i moves one char at a time, so a surrogate pair advances by two through the extra
            // i++ in the four-byte branch.
            for (int i = 0; i < len; i++) {
                char c = oldstr.charAt(i);
                // codePointAt joins a surrogate pair into one value, while c is the single char at
                // i; the two agree whenever i is not at the start of a pair.
                int codePoint = oldstr.codePointAt(i);
                if ((codePoint >= 0) && (codePoint < 128)) {
                    // Characters not listed, such as letters, digits, '?', ':' and '-', are copied
                    // unchanged.
                    switch (c) {
                        case '+':
                            buff.append("%2B");
                            break;
                        case '.':
                            buff.append("%2E");
                            break;
                        case '/':
                            buff.append("%2F");
                            break;
                        case '^':
                            buff.append("%5E");
                            break;
                        case '%':
                            buff.append("%25");
                            break;
                        case '<':
                            buff.append("%3C");
                            break;
                        case '>':
                            buff.append("%3E");
                            break;
                        case '[':
                            buff.append("%5B");
                            break;
                        case ']':
                            buff.append("%5D");
                            break;
                        case '}':
                            buff.append("%7D");
                            break;
                        case '{':
                            buff.append("%7B");
                            break;
                        case '\\':
                            buff.append("%5C");
                            break;
                        case '#':
                            buff.append("%23");
                            break;
                        case ' ':
                            buff.append("%20");
                            break;
                        case '&':
                            buff.append("%26");
                            break;
                        case '\'':
                            buff.append("%27");
                            break;
                        case '=':
                            buff.append("%3D");
                            break;
                        case '~':
                            buff.append("%7E");
                            break;
                        default:
                            buff.append(c);
                            break;
                    }
                } else if ((codePoint > 127) && (codePoint < 2048)) {
                    buff.append("%");
                    // Two-byte form. Example: 'é' (233) gives 0xC0|3 = 0xC3 and 0x80|41 = 0xA9,
                    // written as %C3%A9.
                    byte[] bytes = { (byte) (0xC0 | codePoint >> 6) };
                    buff.append(toHex(bytes));
                    buff.append("%");
                    bytes = new byte[]{ (byte) (0x80 | codePoint & 0x3F) };
                    buff.append(toHex(bytes));
                } else if ((codePoint > 2047) && (codePoint < 65536)) {
                    buff.append("%");
                    // Three-byte form. Example: U+4E2D (20013) gives 0xE4, 0xB8 and 0xAD, written
                    // as %E4%B8%AD.
                    byte[] bytes = { (byte) (0xE0 | codePoint >> 12) };
                    buff.append(toHex(bytes));
                    buff.append("%");
                    bytes = new byte[]{ (byte) (0x80 | codePoint >> 6 & 0x3F) };
                    buff.append(toHex(bytes));
                    buff.append("%");
                    bytes = new byte[]{ (byte) (0x80 | codePoint & 0x3F) };
                    buff.append(toHex(bytes));
                } else if ((codePoint > 65535) && (codePoint < 1048575)) {
                    i++; // the pair's low surrogate is part of this code point
                    buff.append("%");
                    // Four-byte form. Example: U+1F600 (128512) gives 0xF0, 0x9F, 0x98 and 0x80.
                    byte[] bytes = { (byte) (0xF0 | codePoint >> 18) };
                    buff.append(toHex(bytes));
                    buff.append("%");
                    bytes = new byte[]{ (byte) (0x80 | codePoint >> 12 & 0x3F) };
                    buff.append(toHex(bytes));
                    buff.append("%");
                    bytes = new byte[]{ (byte) (0x80 | codePoint >> 6 & 0x3F) };
                    buff.append(toHex(bytes));
                    buff.append("%");
                    bytes = new byte[]{ (byte) (0x80 | codePoint & 0x3F) };
                    buff.append(toHex(bytes));
                }
            }

            return buff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception.
        return "";
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first, and returns null for a null or
     * empty array.
     */
    static String toHex(byte[] binary) {
        if ((binary != null) && (binary.length > 0)) {
            String[] str16 = {
                    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                    "A", "B", "C", "D", "E", "F"
            };
            StringBuffer buff = new StringBuffer(2 * binary.length);
            for (int i = 0; i < binary.length; ++i) {
                // The byte casts sign-extend values of 0x80 and above, and the final & 0xF trims
                // that back. Example: 0xC3 gives the high digit C and the low digit 3.
                byte curr = (byte) (0xF & (byte) ((byte) (0xF0 & binary[i]) >>> 4));
                buff.append(str16[curr]);
                curr = (byte) (binary[i] & 0xF);
                buff.append(str16[curr]);
            }
            return new String(buff);
        }
        return null;
    }
}
