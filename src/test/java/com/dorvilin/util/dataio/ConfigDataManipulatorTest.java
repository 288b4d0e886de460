/*
 * Tests configuration saving and loading through TaskFactory's load and save tasks. It sets
 * user.home and user.dir to a temporary folder, so the default settings file is created there. A
 * Settings subclass supplies the security level, password, URL and DOM handling. Each security
 * level is checked for the file format it writes, whether a clean object is saved, loading from a
 * URL, and how a corrupt file is reported.
 */
package com.dorvilin.util.dataio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilin.util.Stdout;
import com.dorvilin.util.task.TaskException;
import com.dorvilin.util.task.TaskFactory;
import com.dorvilin.util.xml.DOMReader;
import com.dorvilin.util.xml.XMLWriter;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class ConfigDataManipulatorTest {

    /** Keeps one setting, the way a calling program subclasses ConfigDataManipulator. */
    static class Settings extends ConfigDataManipulator {
        private final SecurityLevel _level;
        /**
         * Left null by most tests, so data goes to the default file; set to a file URL in
         * savesToAndLoadsFromAUrl.
         */
        private URL _url;
        String colour;

        Settings(SecurityLevel level) {
            _level = level;
        }

        public SecurityLevel getDataSecurityLevel() {
            return _level;
        }

        public String getDataPassword() {
            // A fixed password lets a new Settings instance decrypt what another instance saved.
            return "pass phrase";
        }

        public URL getDataSource() {
            return _url;
        }

        public URL getDataSink() {
            return _url;
        }

        protected void loadDom(DOMReader dom) {
            // Takes the text of the first colour element in the parsed document.
            colour = dom.getDocument().getElementsByTagName("colour").item(0).getTextContent();
        }

        protected void saveDom(XMLWriter xw) throws IOException {
            xw.start("settings");
            xw.start("colour");
            // XMLWriter.text escapes the value, which the PLAINTEXT check below relies on.
            xw.text(colour);
            xw.end();
        }
    }

    @TempDir
    Path _home;
    private String _oldHome;
    private String _oldDir;
    private Path _file;

    @BeforeEach
    void pointHomeIntoTemp() {
        // setProperty returns the previous value, which restoreHome puts back.
        _oldHome = System.setProperty("user.home", _home.toString());
        _oldDir = System.setProperty("user.dir", _home.toString());
        // com.dorvilin.util.dataio.X$Settings lands in the folder "util" as "dataio.x.settings"
        _file = _home.resolve("util").resolve("dataio.configdatamanipulatortest.settings");
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", _oldHome);
        System.setProperty("user.dir", _oldDir);
    }

    @Test
    void selfCheckPrintsOnlyDots() throws Exception {
        Stdout.assertOnlyDots(() -> com.dorvilin.util.dataio.Test.main(new String[0]));
    }

    @ParameterizedTest
    @EnumSource(DataManipulator.SecurityLevel.class)
    void savesOnlyDirtyDataAndLoadsItBack(DataManipulator.SecurityLevel level) throws Exception {
        Settings settings = new Settings(level);
        // No file exists yet, so the load leaves colour null and marks the data dirty.
        TaskFactory.newLoadTask(settings).execute();
        assertNull(settings.colour);
        assertTrue(settings.isDataDirty(), "a missing file marks the data dirty");

        // The characters <, & and > check escaping on save and unescaping on load.
        settings.colour = "blue <&>";
        TaskFactory.newSaveTask(settings).execute();
        assertFalse(settings.isDataDirty());
        byte[] saved = Files.readAllBytes(_file);
        // 0x1f 0x8b is the gzip header.
        boolean gzip = saved[0] == (byte) 0x1f && saved[1] == (byte) 0x8b;
        // Only DEFAULT compresses and only PLAINTEXT shows readable escaped XML; ENCRYPTED shows
        // neither.
        assertEquals(level == DataManipulator.SecurityLevel.DEFAULT, gzip);
        assertEquals(level == DataManipulator.SecurityLevel.PLAINTEXT,
            new String(saved, StandardCharsets.UTF_8).contains("<colour>blue &lt;&amp;&gt;</colour>"));

        Settings loaded = new Settings(level);
        TaskFactory.newLoadTask(loaded).execute();
        assertEquals("blue <&>", loaded.colour);

        // The save above cleared the dirty flag, so with nothing changed this save must not
        // recreate the deleted file.
        Files.delete(_file);
        TaskFactory.newSaveTask(settings).execute();
        assertFalse(Files.exists(_file), "clean data is not saved again");
    }

    @Test
    void savesToAndLoadsFromAUrl() throws Exception {
        Settings settings = new Settings(DataManipulator.SecurityLevel.ENCRYPTED);
        // The space and '+' in the file name check that the URL path is handled correctly.
        settings._url = _home.resolve("else where+.xml").toUri().toURL();
        settings.colour = "red";
        // A fresh object is not dirty, and clean data is not saved, so dirty() is needed for the
        // save to write anything.
        settings.dirty();
        TaskFactory.newSaveTask(settings).execute();

        Settings loaded = new Settings(DataManipulator.SecurityLevel.ENCRYPTED);
        loaded._url = settings._url;
        TaskFactory.newLoadTask(loaded).execute();
        assertEquals("red", loaded.colour);
        // With a URL set, nothing is written to the default file.
        assertFalse(Files.exists(_file));
    }

    @Test
    void aCorruptFileFailsTheLoadTask() throws Exception {
        Files.createDirectories(_file.getParent());
        // Truncated XML makes parsing fail, and the load task reports this as a TaskException
        // titled "Load error".
        Files.writeString(_file, "<settings><colour>");
        TaskException te = assertThrows(TaskException.class,
            () -> TaskFactory.newLoadTask(new Settings(DataManipulator.SecurityLevel.PLAINTEXT)).execute());
        assertEquals("Load error", te.getTitle());
    }
}
