/*
 * Checks the string package's self-check program, and checks that StringHash prints each argument
 * followed by its hash as a hexadecimal long literal, one line per argument in the order given.
 */
package com.dorvilin.util.conv.string;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorvilin.util.Stdout;

import org.junit.jupiter.api.Test;

class StringHashTest {

    @Test
    void selfCheckPrintsOnlyDots() throws Exception {
        Stdout.assertOnlyDots(() -> com.dorvilin.util.conv.string.Test.main(new String[0]));
    }

    @Test
    void printsEachStringWithItsHash() throws Exception {
        // the first 8 bytes of SHA-1("abc") = a9993e364706816a, read little-endian
        String out = Stdout.capture(() -> StringHash.main(new String[] {"abc", "com.dorvilin.util.conv.string.StringHash"}));
        assertEquals("abc 0x6a810647363e99a9L\ncom.dorvilin.util.conv.string.StringHash 0x749dd2e4d259041aL\n", out);
    }
}
