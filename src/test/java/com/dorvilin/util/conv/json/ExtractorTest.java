/*
 * Tests the JSON tools. It checks the Extractor's path syntax (indexes, key=value and key~regex
 * selectors, escaped slashes), that JsonReader rejects numbers with no digit after '.' or 'e', and
 * that JsonObject keeps insertion order and refuses unsupported value types.
 */
package com.dorvilin.util.conv.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorvilin.util.Stdout;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtractorTest {

    @Test
    void selfCheckPrintsOnlyDots() throws Exception {
        Stdout.assertOnlyDots(() -> com.dorvilin.util.conv.json.Test.main(new String[0]));
    }

    @Test
    void answersOneLinePerPathAndGoesOnAfterAFailingOne(@TempDir Path dir) throws Exception {
        // The key "a/b" contains a slash, which the path "people/0/a\/b" escapes with a backslash.
        Path people = Files.writeString(dir.resolve("people.json"),
            "{ \"people\": [ { \"name\": \"alice\", \"id\": 1, \"a/b\": \"slash\" }, { \"name\": \"bob\", \"id\": 42 } ] }");
        Path list = Files.writeString(dir.resolve("list.json"), "[ 10, [ 20, 30 ] ]");

        // Paths after "-object" are read against the people file until "-array" switches to the
        // list file.
        String out = Stdout.capture(() -> Extractor.main(new String[] {
            "-object", people.toString(), "people/1/name", "people/id=42/name", "people/name~al.*/id",
            "people/0/a\\/b", "people/9/name", "people/0/name",
            "-array", list.toString(), "1/1"}));
        // Trace: index 1 gives bob, id=42 selects bob, name~al.* matches alice and gives id 1, the
        // escaped key gives slash, index 9 is out of range and prints an empty line, extraction
        // then goes on to give alice, and 1/1 on [10,[20,30]] gives 30.
        assertEquals("bob\nbob\n1\nslash\n\nalice\n30\n", out);
    }

    @Test
    void selectorsSkipElementsWithoutTheKeyAndFindNothingAsNull() throws Exception {
        Extractor extractor = new Extractor(new ByteArrayInputStream(
            "[ { \"a\": 1 }, { \"b\": 2 }, { \"a\": null }, { \"a\": 3, \"c\": 4 } ]".getBytes()), true);
        // The selector passes over {b:2}, which has no "a", and over {a:null}, and reaches the
        // fourth element, whose "c" is 4.
        assertEquals(BigInteger.valueOf(4), extractor.extract("a=3/c"));
        assertEquals(BigInteger.valueOf(4), extractor.extract("a~[3-9]/c"));
        // A selector that matches nothing yields null, but going on past it with "/c" throws.
        assertNull(extractor.extract("a=9"));
        assertThrows(IllegalArgumentException.class, () -> extractor.extract("a=9/c"));
    }

    @Test
    void numbersWithoutFractionOrExponentDigitsAreSyntaxErrors() {
        // Each input has a '.' or an 'e' with no digit after it.
        for (String json : new String[] {"[ 1e, 2 ]", "[ 1. ]", "[ 1.e5 ]"}) {
            assertThrows(SyntaxException.class, () -> new JsonReader(new StringReader(json)).readArray(), json);
        }
    }

    @Test
    void objectKeepsPairsInOrderAndRefusesOtherTypes() throws Exception {
        // Adding "b" a second time keeps its first position and replaces "x" with null, so the
        // writer prints b before a.
        JsonObject object = new JsonObject().add("b", "x").add("a", BigInteger.ONE).add("b", null);
        StringWriter out = new StringWriter();
        new JsonWriter(out).writeObject(object);
        assertEquals("{ \"b\": null, \"a\": 1 }", out.toString());
        assertNull(object.getValue("missing"));
        // A BigInteger is accepted above, but a plain Integer is refused.
        assertThrows(IllegalArgumentException.class, () -> object.add("c", 3));
    }
}
