package com.dorvilin.util.conv.b64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A Base64OutputStream is a wrapper around an OutputStream that converts
 * everything written into a Base64-encoded state and writes the resulting
 * output. Note that if all the bytes written to the stream are not a multiple
 * of three, the stream must be closed in order to process the final bytes.
 */
public class Base64OutputStream extends OutputStream {

    private static final int BUFFER_SIZE = (3 * 341);

    private OutputStream _out;
    private byte[] _decoded;
    private int _ixDecoded;

    /**
     * Create a new Base64OutputStream wrapping an existing OuputStream.
     * 
     * @param out
     *            the OuputStream to wrap
     */
    public Base64OutputStream(OutputStream out) throws IOException {
        assert out != null;
        _out = out;
        _decoded = new byte[BUFFER_SIZE];
    }

    private void assertNotClosed() throws IOException {
        if (_out == null) {
            throw new IOException("Stream already closed");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#close()
     */
    public synchronized void close() throws IOException {
        assertNotClosed();
        flushBuffer();
        _out.close();
        _out = null;
        _decoded = null;
    }

    private void flushBuffer() throws IOException {
        byte encoded[] = Base64.encode(_decoded, 0, _ixDecoded);
        _ixDecoded = 0;
        _out.write(encoded);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#flush()
     */
    public synchronized void flush() throws IOException {
        assertNotClosed();
        _out.flush();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(int)
     */
    public synchronized void write(int b) throws IOException {
        assertNotClosed();
        _decoded[_ixDecoded++] = (byte) b;
        if (_ixDecoded >= _decoded.length) {
            flushBuffer();
        }
    }
}
