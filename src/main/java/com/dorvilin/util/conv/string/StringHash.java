/*
 * Reduces a string to 64 bits by SHA-1 hashing its bytes in the platform default charset and
 * keeping the first eight digest bytes; main prints each argument's value as a Java long literal.
 */
package com.dorvilin.util.conv.string;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringHash {
    public static long toLong(String s) throws NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest = sha1.digest(s.getBytes());

        long ret = 0;
        // digest[0] ends as the lowest byte and digest[7] as the highest.
        for (int i = 7; i >= 0; i--) {
            ret <<= 8;
            ret |= (digest[i] & 0xff);
        }

        return ret;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("Usage: " + StringHash.class.getName() + " <string> [<string> [...]]");
            return;
        }
        for (String arg : args) {
            long hash = StringHash.toLong(arg);
            System.out.printf("%s 0x%016xL\n", arg, hash);
        }
    }
}
