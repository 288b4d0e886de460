/*
 * Runs the CSV package's self-check program and passes only if it prints nothing but dots and line
 * breaks.
 */
package com.dorvilin.util.conv.csv;

import com.dorvilin.util.Stdout;

import org.junit.jupiter.api.Test;

class CsvTest {

    @Test
    void selfCheckPrintsOnlyDots() throws Exception {
        Stdout.assertOnlyDots(() -> com.dorvilin.util.conv.csv.Test.main(new String[0]));
    }
}
