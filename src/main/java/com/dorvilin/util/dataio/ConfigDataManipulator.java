/*
 * Base for settings kept as plain XML: subclasses supply loadDom and saveDom while this class
 * parses or writes the document and holds the dirty flag. With null source and sink URLs,
 * StreamFactory uses its default file, and its closeSaveStream calls dataSaved to clear the flag.
 */
package com.dorvilin.util.dataio;

import com.dorvilin.util.xml.DOMReader;
import com.dorvilin.util.xml.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public abstract class ConfigDataManipulator implements DataManipulator {

    private boolean _dirty;

    public void dirty() {
        _dirty = true;
    }

    //-------------------------------------------------------- DataManipulator
    public SecurityLevel getDataSecurityLevel() {
        return SecurityLevel.PLAINTEXT;
    }

    public String getDataPassword() {
        return null;
    }

    public URL getDataSource() {
        return null;
    }

    public URL getDataSink() {
        return null;
    }

    public void loadData(InputStream in) throws IOException, InvalidDataException {
        // openLoadStream returns null when nothing has been stored yet; marking dirty tells a
        // caller checking isDataDirty that the state still needs saving.
        if (in == null) {
            _dirty = true;
            return;
        }
        try {
            DOMReader dom = new DOMReader(in);
            loadDom(dom);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidDataException("Unable to parse config file");
        }
    }

    protected abstract void loadDom(DOMReader dom) throws Exception;

    public void saveData(OutputStream out) throws IOException {
        XMLWriter xw = new XMLWriter(out);
        xw.prolog();
        saveDom(xw);
        xw.end();
    }

    protected abstract void saveDom(XMLWriter xw) throws IOException;

    public boolean isDataDirty() {
        return _dirty;
    }

    public void dataSaved() {
        _dirty = false;
    }
}
