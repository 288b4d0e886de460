package com.dorvilin.util.conv.blowfish;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.SecureRandom;
import java.util.Random;

/**
 * A BlowfishInputCryptor is a PipedInputStream that connects to a Blowfish
 * encryptor which itself pulls cleartext bytes from a cleartext stream. It
 * combines the two streams and hides them behind a single InputStream. All
 * consumers of this class need to do is create an instance with the cleartext
 * stream and a password. Then all reads from the BlowfishInputCryptor
 * automatically encrypt the content of the cleartext InputStream.
 * 
 * This class creates a separate encryption thread to read the bytes from the
 * cleartext stream. If the internal pipe buffer is full and the client
 * stops reading then the encryption thread will block.
 */
public class BlowfishInputCryptor extends PipedInputStream {
	
	private final Encryptor _encryptor;
	private volatile IOException _error;

	/**
	 * Given a cleartext InputStream and a password, construct a single wrapping
	 * InputStream that encrypts all the data read from the cleartext InputStream
	 * using Blowfish in CBC mode.
	 * 
	 * @param in the cleartext InputStream to wrap
	 * @param key the password to use for encryption
	 * @throws IOException
	 */
	public BlowfishInputCryptor(InputStream in, String key) throws IOException {
		this(in, key, new SecureRandom());
	}
	
	/**
	 * Given a cleartext InputStream, a password, and a source of randomness,
	 * construct a single wrapping InputStream that encrypts all the data
	 * read from the cleartext InputStream using Blowfish in CBC mode.
	 * 
	 * @param in the cleartext InputStream to wrap
	 * @param key the password to use for encryption
	 * @param rnd the source of randomness for the initialization vector
	 * @throws IOException
	 * @see BlowfishOutputStream#BlowfishOutputStream(OutputStream, String, Random)
	 */
	public BlowfishInputCryptor(InputStream in, String key, Random rnd) throws IOException {
		assert in != null;
		assert key != null;
		PipedOutputStream pipe = new PipedOutputStream();
		connect(pipe);
		_encryptor = new Encryptor(in, new BlowfishOutputStream(pipe, key, rnd));
	}
	
	class Encryptor implements Runnable {
		private static final int BUFFER_SIZE = 10240;
		
		private final InputStream _in;
		private final OutputStream _out;
		private final byte _buffer[];
		
		Encryptor(InputStream in, OutputStream out) {
			_in = in;
			_out = out;
			_buffer = new byte[BUFFER_SIZE];
			new Thread(this).start();
		}
		
		public synchronized void run() {
			try {
				while (true) {
					int bytes = _in.read(_buffer);
					if (bytes < 0) {
						return;
					}
					_out.write(_buffer, 0, bytes);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				_error = ioe;
			} finally {
				try {
					_out.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				try {
					_in.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * At the end of the pipe, fail if the cleartext stream failed before its end.
	 */
	private void assertEncryptedAll() throws IOException {
		if (_error != null) {
			throw new IOException("Encryption stopped early", _error);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		int b = super.read();
		if (b < 0) {
			assertEncryptedAll();
		}
		return b;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int read = super.read(b, off+total, len-total);
			if (read < 0) {
				assertEncryptedAll();
				return total == 0 ? -1 : total;
			}
			total += read;
		}
		return total;
	}
}
