package com.dorvilin.util.conv.b64;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Base64InputStream provides the ability to read from an InputStream over
 * Base64-encoded data and receive the plaintext. It accomplishes this by
 * wrapping the original InputStream and using the {@link Base64} utility class
 * to do the heavy lifting.
 * 
 * Though the input data may be formatted in any sequence of 4-character bytes,
 * this class can discard any whitespace encountered. Note that the goal is not
 * to sanitize the input data, but merely to remove whitespace that is normally
 * allowed anyway.
 */
public class Base64InputStream extends InputStream {

	private static final int READ_BUFFER_SIZE = 1024;

	private InputStream _in;
	private final boolean _stripWhitespace;
	private byte[] _decoded;
	private int _ixDecoded;
	private boolean _done;

	/**
	 * Create a new Base64InputStream wrapping an existing InputStream. The
	 * wrapped InputStream must be positioned at the first Base64-encoded
	 * character.
	 * 
	 * @param in
	 *            the InputStream to wrap
	 * @param stripWhitespace
	 *            should this class discard any whitespace it encounters?
	 * @throws IOException
	 */
	public Base64InputStream(InputStream in, boolean stripWhitespace) throws IOException {
		assert in != null;
		_in = new BufferedInputStream(in);
		_stripWhitespace = stripWhitespace;
	}

	private int readLoop(byte[] b) throws IOException {
		int start = 0;
		while (start < b.length) {
			int ch = _in.read();
			if (ch < 0) {
				break;
			}
			if (_stripWhitespace && (ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ')) {
				continue;
			}
			b[start++] = (byte) ch;
		}
		return start;
	}

	private void assertNotClosed() throws IOException {
		if (_in == null) {
			throw new IOException("Stream already closed");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		assertNotClosed();
		return _decoded == null ? 0 : _decoded.length - _ixDecoded;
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
		while (_decoded == null || _ixDecoded >= _decoded.length) {
			if (_done) {
				return -1;
			} else {
				byte[] buffer = new byte[READ_BUFFER_SIZE];
				int read = readLoop(buffer);
				if (read < buffer.length) {
					_done = true;
				}
				try {
					_decoded = Base64.decode(buffer, 0, read);
				} catch (IllegalArgumentException iae) {
					iae.printStackTrace();
					throw new IOException(iae.toString());
				}
				_ixDecoded = 0;
			}
		}
		return _decoded[_ixDecoded++] & 0xff;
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
