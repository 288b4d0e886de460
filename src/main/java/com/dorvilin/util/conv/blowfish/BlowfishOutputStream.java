package com.dorvilin.util.conv.blowfish;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * A BlowfishOutputStream is a wrapper around an OutputStream that converts
 * everything written into an encrypted state and writes the resulting
 * output. Note that if all the bytes written to the stream are not a multiple
 * of the block size, the stream must be closed or flushed in order to process
 * the final bytes.
 * 
 * The stream begins with the IV XORed with an MD5 digest of the password.
 * 
 * Once the IV is written, that stream is ready to accept cleartext bytes.
 * It buffers them internally until either the buffer is full or a flush is
 * requested. Each buffer is written as a single byte holding the number of
 * valid bytes (modulo 256), followed by the encrypted blocks, the last of
 * which is padded to the block size.
 */
public class BlowfishOutputStream extends OutputStream {

    private static final int BUFFER_SIZE = (int)(8 * Math.floor(256 / 8));

    private OutputStream _out;
    private Blowfish _blowfish;
    private byte[] _iv;
    private byte[] _block;
    private byte[] _buffer;
    private int _ixBlock;
    private int _ixBuffer;

    /**
     * Create a new BlowfishOutputStream wrapping an existing OutputStream. This
     * function will do work synchronously to produce some output, so it may
     * potentially throw an IOException if the wrapped stream throws one.
     * 
     * The password will be used to derive the encryption key and to mask
     * the initialization vector used in CBC mode.
     * 
     * @param out the OuputStream to wrap
     * @param key the password to encrypt with
     * @throws IOException
     */
    public BlowfishOutputStream(OutputStream out, String key) throws IOException {
        this(out, key, new SecureRandom());
    }
    
    /**
     * Create a new BlowfishOutputStream wrapping an existing OutputStream. This
     * function will do work synchronously to produce some output, so it may
     * potentially throw an IOException if the wrapped stream throws one.
     * 
     * The password will be used to derive the encryption key and to mask
     * the initialization vector used in CBC mode.
     * 
     * @param out the OuputStream to wrap
     * @param key the password to encrypt with
     * @param rnd the source of randomness for the initialization vector
     * @throws IOException
     */
    public BlowfishOutputStream(OutputStream out, String key, Random rnd) throws IOException {
        assert out != null;
        assert key != null;
        _out = out;
        try {
            _blowfish = new Blowfish(Blowfish.keyToBitsSHA1(key));
        } catch (NoSuchAlgorithmException nsae) {
            throw new IOException("Unable to create SHA-1 digest: " + nsae);
        }
        _iv = initializationVector(rnd);
        _block = new byte[_iv.length];
        _buffer = new byte[BUFFER_SIZE];
        secureWriteIV(key);
    }

    private byte[] initializationVector(Random rnd) {
        byte[] iv = new byte[8];
        for (int i = 0; i < iv.length; ++i) {
            iv[i] = (byte) (256 * rnd.nextDouble());
        }
        return iv;
    }
    
    private void secureWriteIV(String key) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] keyBytes = digest.digest(key.getBytes());
            final int keyLen = keyBytes.length;
            for (int i = 0; i < _block.length; ++i) {
                _block[i] = (byte) (_iv[i] ^ keyBytes[i % keyLen]);
            }
            _out.write(_block);
        } catch (NoSuchAlgorithmException nsae) {
            throw new IOException("Unable to create MD5 digest: " + nsae);
        }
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
        flush();
        _out.close();
        _out = null;
        _blowfish = null;
        Arrays.fill(_block, 0, _block.length, (byte) 0);
        Arrays.fill(_buffer, 0, _buffer.length, (byte) 0);
        Arrays.fill(_iv, 0, _iv.length, (byte) 0);
    }

    private void encryptBlock() {
        _blowfish.encrypt(_block, 0, _ixBlock);
        System.arraycopy(_block, 0, _buffer, _ixBuffer, _ixBlock);
        _ixBuffer += _ixBlock;
        System.arraycopy(_block, 0, _iv, 0, _block.length);
        _ixBlock = 0;
    }

    private void flushBuffer(int validBytes) throws IOException {
        assert validBytes <= 256;
        if (validBytes == 0) {
            return;
        }
        _out.write(validBytes & 0xff);
        _out.write(_buffer, 0, _ixBuffer);
        _ixBuffer = 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#flush()
     */
    public synchronized void flush() throws IOException {
        assertNotClosed();
        int ixValid = _ixBuffer;
        if (_ixBlock > 0) {
            ixValid += _ixBlock;
            Arrays.fill(_block, _ixBlock, _block.length, (byte) 0);
            _ixBlock = _block.length;
            encryptBlock();
        }
        flushBuffer(ixValid);
        _out.flush();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(int)
     */
    public synchronized void write(int b) throws IOException {
        assertNotClosed();
        _block[_ixBlock] = (byte) (_iv[_ixBlock] ^ b);
        if (++_ixBlock == _block.length) {
            encryptBlock();
            if (_ixBuffer == _buffer.length) {
                flushBuffer(_ixBuffer);
            }
        }
    }
}
