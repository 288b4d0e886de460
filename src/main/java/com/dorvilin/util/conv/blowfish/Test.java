/*
 * Checks the Blowfish cipher against fixed key, plaintext and ciphertext vectors, then round-trips
 * text through the Blowfish stream classes. Each vector is run through a fresh Blowfish built from
 * the same 64 key bits, first on a pair of 32-bit ints and then on an 8-byte array. Each vector
 * prints four marks: encrypt then decrypt, for each of the two forms. Each stream entry is written
 * with BlowfishOutputStream and read back with BlowfishInputStream. It is then encrypted again by
 * BlowfishInputCryptor and decoded once more, and the entry prints one mark.
 */
package com.dorvilin.util.conv.blowfish;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * <p>The purpose of this class is to run unit test cases for the Blowfish algorithm.
 * It does this by taking test data consisting of keys, cleartext, and ciphertext,
 * both as single blocks and longer streams of clear bytes, and performing various
 * verifications on the result of applying the algorithm with a given key on given data.</p>
 * 
 * <p>On standard output, this class will print letters denoting the results of the test cases.
 * A . indicates that a test passed, an F indicates that a test failed, while an E indicates
 * that an Exception occurred during the test run.</p>
 * 
 * @see Blowfish
 * @see BlowfishInputStream
 * @see BlowfishOutputStream
 * @see BlowfishInputCryptor
 */
public class Test {

    public static void main(String[] args) {
        // Each row holds three whitespace-separated 16-digit hex tokens: the key, the plaintext
        // block and the expected ciphertext block.
        String[] data = new String[]{
                "0000000000000000        0000000000000000        4EF997456198DD78",
                "FFFFFFFFFFFFFFFF        FFFFFFFFFFFFFFFF        51866FD5B85ECB8A",
                "3000000000000000        1000000000000001        7D856F9A613063F2",
                "1111111111111111        1111111111111111        2466DD878B963C9D",
                "0123456789ABCDEF        1111111111111111        61F9C3802281B096",
                "1111111111111111        0123456789ABCDEF        7D0CC630AFDA1EC7",
                
                "0000000000000000        0000000000000000        4EF997456198DD78",
                "FEDCBA9876543210        0123456789ABCDEF        0ACEAB0FC6A0A28D",
                "7CA110454A1A6E57        01A1D6D039776742        59C68245EB05282B",
                "0131D9619DC1376E        5CD54CA83DEF57DA        B1B8CC0B250F09A0",
                "07A1133E4A0B2686        0248D43806F67172        1730E5778BEA1DA4",
                "3849674C2602319E        51454B582DDF440A        A25E7856CF2651EB",
                "04B915BA43FEB5B6        42FD443059577FA2        353882B109CE8F1A",
                "0113B970FD34F2CE        059B5E0851CF143A        48F4D0884C379918",
                "0170F175468FB5E6        0756D8E0774761D2        432193B78951FC98",
                "43297FAD38E373FE        762514B829BF486A        13F04154D69D1AE5",
                "07A7137045DA2A16        3BDD119049372802        2EEDDA93FFD39C79",
                "04689104C2FD3B2F        26955F6835AF609A        D887E0393C2DA6E3",
                "37D06BB516CB7546        164D5E404F275232        5F99D04F5B163969",
                "1F08260D1AC2465E        6B056E18759F5CCA        4A057A3B24D3977B",
                "584023641ABA6176        004BD6EF09176062        452031C1E4FADA8E",
                "025816164629B007        480D39006EE762F2        7555AE39F59B87BD",
                "49793EBC79B3258F        437540C8698F3CFA        53C55F9CB49FC019",
                "4FB05E1515AB73A7        072D43A077075292        7A8E7BFA937E89A3",
                "49E95D6D4CA229BF        02FE55778117F12A        CF9C5D7A4986ADB5",
                "018310DC409B26D6        1D9D5C5018F728C2        D1ABB290658BC778",
                "1C587F1C13924FEF        305532286D6F295A        55CB3774D13EF201",
                "0101010101010101        0123456789ABCDEF        FA34EC4847B268B2",
                "1F1F1F1F0E0E0E0E        0123456789ABCDEF        A790795108EA3CAE",
                "E0FEE0FEF1FEF1FE        0123456789ABCDEF        C39E072D9FAC631D",
                "0000000000000000        FFFFFFFFFFFFFFFF        014933E0CDAFF6E4",
                "FFFFFFFFFFFFFFFF        0000000000000000        F21E9A77B71C49BC",
                "0123456789ABCDEF        0000000000000000        245946885754369A",
                "FEDCBA9876543210        FFFFFFFFFFFFFFFF        6B5C5A9C5D9E0A5A"
        };

        for (int i = 0; i < data.length; i++) {
            StringTokenizer st = new StringTokenizer(data[i]);
            // The tokens are read in order key, plain, cipher, so every row needs all three or
            // nextToken throws.
            long key = parse(st.nextToken());
            long plain = parse(st.nextToken());
            long cipher = parse(st.nextToken());

            boolean[] keyBits = new boolean[64];
            for (int j = 0; j < keyBits.length; j++) {
                // keyBits[0] is the most significant key bit; for key 0x8000000000000000 only
                // keyBits[0] is true. The mask with 1L drops any sign bits copied in by the
                // arithmetic shift.
                keyBits[j] = ((key >> (63 - j)) & 1L) != 0;
            }
            // The high 32 bits go in ints[0] and the low 32 bits in ints[1], so the block is laid
            // out in big-endian word order.
            int[] ints = new int[]{(int) (plain >>> 32), (int) (plain)};
            new Blowfish(keyBits).encrypt(ints);
            // The result is read back from ints, so the check relies on encrypt and decrypt
            // working in place. Any sign extension of ints[0] is pushed out by the following shift
            // of 32.
            long result = ints[0];
            result <<= 32;
            // Without the mask a negative low word would set the upper 32 bits; for ints[1] == -1
            // the whole result would become -1.
            result |= ((long) ints[1]) & 0xFFFFFFFFL;
            // compare to the known ciphertext value, print a . on success, or an F on failure
            System.out.print(result == cipher ? "." : "F");
            // decrypt again and check that the plaintext comes back
            new Blowfish(keyBits).decrypt(ints);
            result = ints[0];
            result <<= 32;
            result |= ((long) ints[1]) & 0xFFFFFFFFL;
            System.out.print(result == plain ? "." : "F");

            // The bytes are big-endian, so plain 0x0123456789ABCDEF becomes 01 23 45 67 89 AB CD
            // EF.
            byte[] bytes = new byte[]{
                    (byte) (plain >>> 56),
                    (byte) (plain >>> 48),
                    (byte) (plain >>> 40),
                    (byte) (plain >>> 32),
                    (byte) (plain >>> 24),
                    (byte) (plain >>> 16),
                    (byte) (plain >>> 8),
                    (byte) (plain >>> 0)
           };
            // A single 8-byte block from offset 0 is processed with another fresh instance, so no
            // state carries over from the int checks.
            new Blowfish(keyBits).encrypt(bytes, 0, 8);
            // bytes[0] is not masked because its sign-extended upper bits are shifted out by the
            // seven 8-bit shifts that follow. Every later byte needs & 0xFF before the OR.
            result = bytes[0];
            result <<= 8;
            result |= ((long) bytes[1]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[2]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[3]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[4]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[5]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[6]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[7]) & 0xFF;
            
            // The same expected cipher is used as in the int check, so the byte form must give the
            // same result as the int form.
            System.out.print(result == cipher ? "." : "F");
            new Blowfish(keyBits).decrypt(bytes, 0, 8);
            result = bytes[0];
            result <<= 8;
            result |= ((long) bytes[1]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[2]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[3]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[4]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[5]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[6]) & 0xFF;
            result <<= 8;
            result |= ((long) bytes[7]) & 0xFF;
            System.out.print(result == plain ? "." : "F");
        }
        // Ends the line of block-test marks before the stream marks begin.
        System.out.println();

        // These strings are 8 and 64 characters long. The cleartexts built from them are 8, 64,
        // 255, 256 and 259 bytes long, beside the 22-byte and 1-byte ones, so lengths both on and
        // off multiples of eight are covered.
        String eight = "01234567";
        String sixtyfour = "1234567890123456789012345678901234567890123456789012345678901234";
        // each entry is key|cleartext
        String[] streamData = new String[]{
                "password|this is the clear data",
                "god|0",
                "abc123|" + eight,
                "password1|" + sixtyfour,
                "123456|" + sixtyfour + sixtyfour + sixtyfour + eight + eight + eight + eight + eight + eight + eight + "1234567",
                "username|" + sixtyfour + sixtyfour + sixtyfour + sixtyfour,
                "username123|" + sixtyfour + sixtyfour + sixtyfour + sixtyfour + "123"
        };

        for (int i = 0; i < streamData.length; i++) {
            // Each entry needs non-empty text after the bar, or nextToken throws
            // NoSuchElementException outside the try below.
            StringTokenizer st = new StringTokenizer(streamData[i], "|");
            String key = st.nextToken();
            String clearText = st.nextToken();
            try {
                ByteArrayOutputStream sink = new ByteArrayOutputStream();
                BlowfishOutputStream out = new BlowfishOutputStream(sink, key);
                // getBytes and new String both use the platform default charset. The test strings
                // are all ASCII, so the compares do not depend on it.
                byte[] clearBytes = clearText.getBytes();
                out.write(clearBytes);
                // The sink is read only after close returns, so cipherBytes holds everything the
                // stream writes up to and including its close.
                out.close();
                byte[] cipherBytes = sink.toByteArray();

                // The buffer is zeroed so that a read which leaves it untouched cannot match the
                // cleartext by accident.
                Arrays.fill(clearBytes, 0, clearBytes.length, (byte) 0);
                BlowfishInputStream in = new BlowfishInputStream(new ByteArrayInputStream(cipherBytes), key);
                // A single read call must fill the whole buffer; a short count is treated as a
                // failure.
                if (in.read(clearBytes) != clearBytes.length) {
                    System.out.print("F");
                } else if (!clearText.equals(new String(clearBytes))) {
                    System.out.print("F");
                } else {
                    // clearBytes now holds the decoded text, and reading it through the cryptor is
                    // expected to give exactly as many bytes as the output stream produced.
                    BlowfishInputCryptor cryptor = new BlowfishInputCryptor(new ByteArrayInputStream(clearBytes), key);
                    byte[] cryptedRead = new byte[cipherBytes.length];
                    if (cryptor.read(cryptedRead) != cryptedRead.length) {
                        System.out.print("F");
                    } else if (cryptor.read() >= 0) {
                        System.out.print("F");
                    } else {
                        // fill with zeros to avoid a "false success"
                        Arrays.fill(clearBytes, 0, clearBytes.length, (byte) 0);
                        // The cryptor's output is checked by decoding it and comparing the text,
                        // not by comparing it byte by byte with cipherBytes.
                        new BlowfishInputStream(new ByteArrayInputStream(cryptedRead), key).read(clearBytes);
                        if (!clearText.equals(new String(clearBytes))) {
                            System.out.print("F");
                        } else {
                            System.out.print(".");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the stream classes prints E, and the loop goes on with the
                // next entry.
                System.out.print("E");
            }
        }
        System.out.println();
    }
    
    /**
     * The token is parsed as two 8-digit halves because Long.parseLong in radix 16 rejects values
     * above Long.MAX_VALUE. "FFFFFFFFFFFFFFFF" in one piece would throw, but each half parses to
     * 0xFFFFFFFF, and the shift and OR then give -1L. The token needs at least eight characters,
     * and at most eight after them.
     */
    private static long parse(String s) {
        long result = Long.parseLong(s.substring(0, 8), 16);
        result <<= 32;
        result |= Long.parseLong(s.substring(8), 16);
        return result;
    }
}
