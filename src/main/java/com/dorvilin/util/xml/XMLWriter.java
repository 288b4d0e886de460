package com.dorvilin.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML as UTF-8, one element at a time. The stream is never closed
 * here; its owner closes it.
 * 
 * @see DOMReader
 */
public class XMLWriter {

    private final Writer _out;
    private final Deque<String> _open;

    public XMLWriter(OutputStream out) {
        _out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        _open = new ArrayDeque<String>();
    }

    /**
     * Write the XML declaration.
     */
    public void prolog() throws IOException {
        _out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }

    /**
     * Open an element, which stays open until the matching {@link #end()}.
     */
    public void start(String name) throws IOException {
        _out.write('<' + name + '>');
        _open.push(name);
    }

    /**
     * Write character data, escaping '&amp;', '&lt;' and '&gt;'.
     */
    public void text(String value) throws IOException {
        _out.write(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }

    /**
     * Close the innermost open element, if there is one, then flush.
     */
    public void end() throws IOException {
        if (!_open.isEmpty()) {
            _out.write("</" + _open.pop() + '>');
        }
        _out.flush();
    }
}
