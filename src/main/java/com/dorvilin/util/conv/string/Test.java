/*
 * Self-check for the string helpers, run through main: each check prints "." on success or "F" on
 * failure, and a guarded group that throws prints "E" and skips its remaining checks.
 */
package com.dorvilin.util.conv.string;

import java.util.Map;

class Test {

    private static void check(boolean b) {
        System.out.print(b ? "." : "F");
    }

    public static void main(String args[]) {

        check("cafebabe".equals(BinaryToHex.convert(new byte[] { (byte)0xca, (byte)0xfe, (byte)0xba, (byte)0xbe })));
        check("1234".equals(BinaryToHex.convert(new byte[] { 0x12, 0x34 })));
        // Offset 2 and length 2 select only the last two bytes, so the leading "dead" is not
        // emitted.
        check("beef".equals(BinaryToHex.convert(new byte[] { (byte)0xde, (byte)0xad, (byte)0xbe, (byte)0xef }, 2, 2)));
        check("dead".equals(BinaryToHex.convert(new byte[] { (byte)0xde, (byte)0xad, (byte)0xbe, (byte)0xef }, 0, 2)));

        check(BinaryToHex.equals(new byte[] { (byte)0xca, (byte)0xfe, (byte)0xba, (byte)0xbe }, "cafebabe") == true);
        check(BinaryToHex.equals(new byte[] { 0x12, 0x34 }, "1234") == true);
        // Mixed-case digits still match because hexToInt accepts either case.
        check(BinaryToHex.equals(new byte[] { (byte)0xde, (byte)0xad, (byte)0xbe, (byte)0xef }, 2, 2, "bEEf") == true);
        check(BinaryToHex.equals(new byte[] { (byte)0xde, (byte)0xad, (byte)0xbe, (byte)0xef }, 0, 2, "DeaD") == true);
        check(BinaryToHex.equals(new byte[] { (byte)0xde, (byte)0xad, (byte)0xbe, (byte)0xef }, 0, 2, "f001") == false);
        try {
            // The length fits one byte, so the scan reaches 'g' and must throw rather than return
            // false.
            BinaryToHex.equals(new byte[] { 0x12 }, "g0");
            check(false);
        } catch (IllegalArgumentException iae) {
            check(true);
        }

        try {
            // Compares against a fixed expected hash of the class's own name; toLong's checked
            // exception shows as "E".
            check(8403104359966639130L == StringHash.toLong("com.dorvilin.util.conv.string.StringHash"));
        } catch (Exception e) {
            System.out.print('E');
        }

        try {
            // The test expects "c=" to give an empty value, a bare "d" no value, and the spaces
            // around " baz " kept.
            Map<String,String> params = UriQuery.split("a=foo&b=bar&c=&d&e= baz ");
            check(params.size() == 5);
            check(params.get("a").equals("foo"));
            check(params.get("b").equals("bar"));
            check(params.get("c").equals(""));
            check(params.get("d") == null);
            check(params.get("e").equals(" baz "));
        } catch (Exception e) {
            System.out.print('E');
        }

        try {
            Map<String,String> params = UriQuery.split(null);
            check(params.size() == 0);
        } catch (Exception e) {
            System.out.print('E');
        }

        System.out.println();

    }

}
