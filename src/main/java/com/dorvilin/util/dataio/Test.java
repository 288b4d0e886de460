/*
 * Drives a SlicingInputStream over a 93-byte string through pass-through reads, several slices and
 * the wrapped stream's end, printing "." or "F" per check, or "E" and a stack trace if anything
 * throws.
 */
package com.dorvilin.util.dataio;

import java.io.ByteArrayInputStream;

class Test {

    private static void check(boolean b) {
        System.out.print(b ? "." : "F");
    }

    public static void main(String args[]) {
        try {
            String s = "This is a test of the SlicingInputStream. I repeat," +
                " this is a test of the SlicingInputStream.";
            ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());
            SlicingInputStream slicing = new SlicingInputStream(bais);

            byte[] buf = new byte[4];
            check(slicing.read() == 'T');
            check(slicing.read(buf) == 4);
            check(buf[0] == 'h');
            check(buf[1] == 'i');
            check(buf[2] == 's');
            check(buf[3] == ' ');
            check(slicing.skip(3) == 3);
            // Eight bytes were consumed before any slice, so 85 remain.
            check(slicing.available() == s.length() - 8);

            check(slicing.slice(1));
            check(slicing.available() == 1);
            check(slicing.read() == 'a');
            // This -1 marks the one-byte slice finished; afterwards reads give -1 and skip gives
            // 0.
            check(slicing.read() == -1);
            check(slicing.read(buf) == -1);
            check(slicing.skip(2) == 0);
            check(slicing.available() == 0);

            check(slicing.slice(5));
            check(slicing.available() == 5);
            check(slicing.read() == ' ');
            check(slicing.read(buf) == 4);
            check(buf[0] == 't');
            check(buf[1] == 'e');
            check(buf[2] == 's');
            check(buf[3] == 't');
            // Nothing is left in the slice, yet the state changes only on the next read's -1,
            // which lets the following slice call succeed.
            check(slicing.available() == 0);
            check(slicing.read() == -1);

            // Skip should skip only till the end of the slice
            check(slicing.slice(5));
            check(slicing.skip(10) == 5);
            check(slicing.read() == -1);

            // Read should read only till the end of the slice
            check(slicing.slice(3));
            check(slicing.read(buf) == 3);
            check(slicing.read(buf) == -1);

            // Let the slice only partially run out
            check(slicing.slice(100));
            // 22 bytes consumed so far leave 71 of the 93, fewer than the slice's 100.
            check(slicing.available() == 71);
            check(slicing.skip(60) == 60);
            check(slicing.read(buf) == 4);
            check(slicing.read(buf) == 4);
            check(slicing.read(buf) == 3);
            // 60 + 4 + 4 + 3 reach the data's end with 29 slice bytes unused, so this read hits
            // the wrapped stream's end and stops all slicing.
            check(slicing.read() == -1);

            // Slicing after the underlying stream has ended should fail
            check(slicing.slice(1) == false);
            check(slicing.read() == -1);

            slicing.close();

            System.out.println();
        } catch (Exception e) {
            System.out.println("E");
            e.printStackTrace();
        }
    }
}
