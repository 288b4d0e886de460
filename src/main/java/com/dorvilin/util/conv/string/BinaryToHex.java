/*
 * Renders bytes, or a single char, as lowercase hex digits (two per byte, four per char) and
 * compares a byte range with a hex string without building one. The range methods go through
 * validate first, whose assertions run only when the JVM enables assertions.
 */
package com.dorvilin.util.conv.string;

/**
 * Utility class to convert from binary data to a hex-encoded string and also
 * to test if some binary data is equal to a hex-encoded string.
 */
public class BinaryToHex {

    private static void validate(byte[] binary, int offset, int length) {
        assert binary != null;
        assert offset >= 0;
        assert offset <= binary.length;
        assert length >= 0;
        assert offset + length <= binary.length;
    }

    /**
     * Always emits four digits, highest nybble first, so leading zeros stay: 'A' (0x41) gives
     * "0041".
     */
    public static String convert(char c) {
        StringBuffer sb = new StringBuffer(4);
        int nybble = (c >> 12) & 0x0f;
        sb.append(nybble < 10 ? (char)('0' + nybble) : (char)('a' + (nybble - 10)));
        nybble = (c >> 8) & 0x0f;
        sb.append(nybble < 10 ? (char)('0' + nybble) : (char)('a' + (nybble - 10)));
        nybble = (c >> 4) & 0x0f;
        sb.append(nybble < 10 ? (char)('0' + nybble) : (char)('a' + (nybble - 10)));
        nybble = c & 0x0f;
        sb.append(nybble < 10 ? (char)('0' + nybble) : (char)('a' + (nybble - 10)));
        return sb.toString();
    }

    public static String convert(byte[] binary) {
        assert binary != null;
        return convert(binary, 0, binary.length);
    }

    public static String convert(byte[] binary, int offset, int length) {
        validate(binary, offset, length);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            byte b = binary[offset + i];
            // Masking after the shift drops sign bits: (byte)0xca is -54, -54 >> 4 is -4, and -4 &
            // 0x0f is 0xc, so the pair is "ca".
            int nybble = (b >> 4) & 0x0f;
            sb.append(nybble < 10 ? (char)('0' + nybble) : (char)('a' + (nybble - 10)));
            nybble = b & 0x0f;
            sb.append(nybble < 10 ? (char)('0' + nybble) : (char)('a' + (nybble - 10)));
        }
        return sb.toString();
    }

    public static boolean equals(byte[] binary, String hex) {
        assert binary != null;
        assert hex != null;
        return equals(binary, 0, binary.length, hex);
    }

    private static int hexToInt(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        throw new IllegalArgumentException("Non-hexadecimal character [" + c + "] found");
    }

    public static boolean equals(byte[] binary, int offset, int length, String hex) {
        validate(binary, offset, length);
        // Each byte needs two digits, so a wrong length is a mismatch before any character is
        // examined; it also keeps charAt(i + 1) in range.
        if (hex.length() != length * 2) {
            return false;
        }
        for (int i = 0; i < hex.length(); i += 2) {
            // Either case is accepted; "ca" gives 202, which the cast turns into -54 to match the
            // signed byte. A non-hex character throws only if the scan reaches it before a
            // mismatch.
            byte b = (byte)((hexToInt(hex.charAt(i)) << 4) | (hexToInt(hex.charAt(i + 1))));
            if (b != binary[offset + i/2]) {
                return false;
            }
        }
        return true;
    }
}
