/*
 * Describes an object whose state StreamFactory loads and saves: it chooses the encoding and
 * password, optional source and sink URLs, reads and writes the data, and reports unsaved changes
 * until dataSaved is called.
 */
package com.dorvilin.util.dataio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public interface DataManipulator {
    public enum SecurityLevel {PLAINTEXT, DEFAULT, ENCRYPTED};

    /**
     * @see SecurityLevel#DEFAULT
     * @see SecurityLevel#PLAINTEXT
     * @see SecurityLevel#ENCRYPTED
     */
    public SecurityLevel getDataSecurityLevel();

    public String getDataPassword();

    public URL getDataSource();

    public URL getDataSink();

    public void loadData(InputStream in) throws IOException, InvalidDataException;

    public void saveData(OutputStream out) throws IOException;

    public boolean isDataDirty();

    public void dataSaved();
}
