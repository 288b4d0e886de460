/*
 * Tests the Blowfish file tool and the stream that encrypts as it is read. It runs the self-check
 * program, round-trips a file with the right password, checks that a wrong password gives
 * different bytes, and checks that a read error in the cleartext source reaches whoever reads the
 * cryptor.
 */
package com.dorvilin.util.conv.blowfish;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorvilin.util.Stdout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @Test
    void selfCheckPrintsOnlyDots() throws Exception {
        Stdout.assertOnlyDots(() -> com.dorvilin.util.conv.blowfish.Test.main(new String[0]));
    }

    @Test
    void samePasswordGivesTheFileBackAndAWrongOneDoesNot(@TempDir Path dir) throws Exception {
        byte[] data = new byte[1000];
        new Random(3).nextBytes(data);
        Path file = Files.write(dir.resolve("secret"), data);

        Main.main(new String[] {"encrypt", "s3cret", file.toString()});
        // Encrypting appends ".blowfish" to the name and decrypting appends ".plaintext", so the
        // wrong-password run below overwrites the same output file.
        Path encrypted = dir.resolve("secret.blowfish");
        Main.main(new String[] {"decrypt", "s3cret", encrypted.toString()});
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("secret.blowfish.plaintext")));

        Main.main(new String[] {"decrypt", "wrong", encrypted.toString()});
        // With a wrong password the tool still writes a file; the test asserts only that its bytes
        // differ from the original.
        assertFalse(Arrays.equals(data, Files.readAllBytes(dir.resolve("secret.blowfish.plaintext"))));
    }

    @Test
    void aFailingCleartextStreamFailsTheCryptorsReader() throws Exception {
        // The source yields 300 zero bytes and then throws on the next read; 300 is 37 blocks of 8
        // plus 4, so the failure comes partway through a block.
        InputStream failing = new SequenceInputStream(new ByteArrayInputStream(new byte[300]), new InputStream() {
            public int read() throws IOException {
                throw new IOException("disk gone");
            }
        });
        InputStream cryptor = new BlowfishInputCryptor(failing, "s3cret");
        // The IOException must come out of readAllBytes rather than being taken as the end of the
        // stream.
        assertThrows(IOException.class, () -> cryptor.readAllBytes());
    }
}
