/*
 * Tests the base-64 command-line tool. It runs the package's self-check program, round-trips a
 * random file through the encode and decode commands, and checks that too few arguments print the
 * usage text.
 */
package com.dorvilin.util.conv.b64;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilin.util.Stdout;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @Test
    void selfCheckPrintsOnlyDots() throws Exception {
        Stdout.assertOnlyDots(() -> com.dorvilin.util.conv.b64.Test.main(new String[0]));
    }

    @Test
    void encodesAFileAndDecodesItBack(@TempDir Path dir) throws Exception {
        // 3001 bytes is 1000 full groups of three plus one byte, so the encoding must end in
        // padding.
        byte[] data = new byte[3001];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(data);
        Path file = Files.write(dir.resolve("data.bin"), data);

        Main.main(new String[] {"encode", file.toString()});
        // The encode command writes next to its input, with ".b64" appended to the name.
        Path encoded = dir.resolve("data.bin.b64");
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), Files.readString(encoded));

        // decoding skips line breaks
        Path wrapped = Files.writeString(dir.resolve("wrapped"), java.util.Base64.getMimeEncoder().encodeToString(data));
        // The MIME encoder breaks its output into lines, so this input checks that decode skips
        // line breaks; decode writes its result to the input name with ".plaintext" appended.
        Main.main(new String[] {"decode", wrapped.toString()});
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("wrapped.plaintext")));
    }

    @Test
    void tooFewArgumentsPrintTheUsage() throws Exception {
        // Only the start of the captured output is checked.
        assertTrue(Stdout.capture(() -> Main.main(new String[] {"encode"})).startsWith("Usage:"));
    }
}
