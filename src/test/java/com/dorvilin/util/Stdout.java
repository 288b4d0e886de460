package com.dorvilin.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: runs a program's code with standard output caught.
 */
public final class Stdout {

    public interface Body {
        void run() throws Exception;
    }

    public static String capture(Body body) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            body.run();
        } finally {
            System.setOut(old);
        }
        return buffer.toString();
    }

    /** Runs one of the author's self-check programs, which print '.' per pass, F or E otherwise. */
    public static void assertOnlyDots(Body selfCheck) throws Exception {
        String out = capture(selfCheck);
        assertTrue(out.matches("[.\\r\\n]+"), out);
    }
}
