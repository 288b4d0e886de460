package com.dorvilin.util.conv.blowfish;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A BlowfishInputStream provides the ability to read from an encrypted
 * InputStream and receive the cleartext. It accomplishes this by
 * wrapping the original InputStream and using the {@link Blowfish} class to
 * do the heavy lifting.
 */
public class BlowfishInputStream extends InputStream {

    private InputStream _in;
    private Blowfish _blowfish;
    private byte[] _nextIv;
    private byte[] _iv;
    private byte[] _block;
    private byte[] _buffer;
    private int _ixBlock;
    private int _ixBuffer;
    private int _bufferBytes;

    /**
     * Create a new BlowfishInputStream wrapping an existing InputStream using
     * the given password as the decryption key. The wrapped InputStream must
     * be positioned at the Initialization Vector found in the normal Blowfish
     * output file format.
     * 
     * @param in the InputStream to wrap
     * @param key the password to decrypt with
     * @throws IOException
     * @see BlowfishOutputStream
     */
    public BlowfishInputStream(InputStream in, String key) throws IOException {
        assert in != null;
        assert key != null;
        _in = in;
        try {
            _blowfish = new Blowfish(Blowfish.keyToBitsSHA1(key));
        } catch (NoSuchAlgorithmException nsae) {
            throw new IOException("Unable to create SHA-1 digest: " + nsae);
        }
        _nextIv = new byte[8];
        _block = new byte[8];
        readIV(key);
        _buffer = new byte[0];
        _ixBlock = _block.length;
    }

    private void readLoop(byte[] b) throws IOException {
        int start = 0;
        while (start < b.length) {
            int read = _in.read(b, start, b.length - start);
            if (read == 0) {
                read = _in.read();
                if (read >= 0) {
                    b[start++] = (byte) read;
                }
            } else if (read > 0) {
                start += read;
            }
            if (read < 0) {
                throw new IOException("Underlying input stream has truncated data");
            }
        }
    }

    private void readIV(String key) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            readLoop(_block);
            byte[] keyBytes = digest.digest(key.getBytes());
            final int keyLen = keyBytes.length;
            for (int i = 0; i < _block.length; ++i) {
                _nextIv[i] = (byte) (_block[i] ^ keyBytes[i % keyLen]);
            }
        } catch (NoSuchAlgorithmException nsae) {
            throw new IOException("Unable to create MD5 digest: " + nsae);
        }
    }

    private void assertNotClosed() throws IOException {
        if (_in == null) {
            throw new IOException("Stream already closed");
        }
    }

    private boolean readBuffer() throws IOException {
        int bytes = _in.read();
        if (bytes < 0) {
            return false;
        } else if (bytes == 0) {
        	// a length byte of 0 stands for a full 256-byte buffer
        	bytes |= 0x100;
        }
        assert bytes > 0;
        _bufferBytes = bytes;
        bytes = (int)(8 * Math.ceil(bytes / 8.0f));
        _buffer = new byte[bytes];
        readLoop(_buffer);
        _ixBuffer = 0;
        return true;
    }

    /**
     * Get the number of bytes in memory available to read until the upstream
     * InputStream needs to be asked for more data.
     * 
     * @return an approximation of the number of bytes that can be read with no
     *         bytes taken from upstream
     * @throws IOException
     */
    public int available() throws IOException {
        assertNotClosed();
        return _bufferBytes - (_ixBuffer - _block.length + _ixBlock);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#close()
     */
    public void close() throws IOException {
        assertNotClosed();
        _in.close();
        _in = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#mark(int)
     */
    public void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#markSupported()
     */
    public boolean markSupported() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#read()
     */
    public int read() throws IOException {
        assertNotClosed();
        if (_ixBuffer - _block.length + _ixBlock == _bufferBytes) {
            _ixBlock = _block.length;
        }
        if (_ixBlock == _block.length) {
            if (_ixBuffer == _buffer.length) {
                if (!readBuffer()) {
                    return -1;
                }
            }
            System.arraycopy(_buffer, _ixBuffer, _block, 0, _ixBlock);
            _ixBuffer += _ixBlock;
            _iv = _nextIv;
            _nextIv = new byte[_ixBlock];
            System.arraycopy(_block, 0, _nextIv, 0, _ixBlock);
            _blowfish.decrypt(_block, 0, _ixBlock);
            _ixBlock = 0;
        }
        int val = (_block[_ixBlock] ^ _iv[_ixBlock]) & 0xff;
        ++_ixBlock;
        return val;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#reset()
     */
    public void reset() {
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#skip(long)
     */
    public long skip(long n) throws IOException {
        for (long i = 0; i < n; ++i) {
            if (read() < 0) {
                return i;
            }
        }
        return n;
    }
}
