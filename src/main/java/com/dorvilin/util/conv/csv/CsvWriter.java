package com.dorvilin.util.conv.csv;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

/**
 * <p>The CsvWriter class is used to write fields to a CSV
 * output. This is the counterpart of the CsvReader class.</p>
 * 
 * <p>On output, the writer will always quote strings that
 * contain commas or the quote character. However, when
 * constructing the CsvWriter, it is possible to configure
 * it to always quote fields whether they contain the special
 * characters or not.</p>
 * 
 * @see CsvReader
 */
public class CsvWriter {

	private static final char COMMA = ',';
	
	private final PrintWriter _writer;
	private final boolean _alwaysQuote;
	private final char _quoteChar;
	private final char _escapeChar;
	
	/**
	 * Construct a CsvWriter to output to the given writer,
	 * using the default double-quote and backslash.
	 * 
	 * @param output the writer to dump fields to
	 */
	public CsvWriter(Writer output) {
		this(output, '"', '\\', false);
	}

	/**
	 * Construct a CsvWriter to output to the given writer,
	 * and override the default quote and escape characters.
	 * 
	 * @param output the writer to dump fields to
	 * @param quoteChar the quote character to be used for quoting
	 * @param escapeChar the escape character to be used
	 * @param alwaysQuote whether to always quote fields regardless
	 */
	public CsvWriter(Writer output, char quoteChar, char escapeChar, boolean alwaysQuote) {
		_writer = new PrintWriter(output);
		_quoteChar = quoteChar;
		_escapeChar = escapeChar;
		_alwaysQuote = alwaysQuote;
	}	

	/**
	 * Write out a set of fields to the specified writer.
	 * A newline will be written after the completion of
	 * this set of fields.
	 * 
	 * @param fields the fields to write
	 * @throws IOException
	 */
	public void write(List<String> fields) throws IOException {
		boolean first = true;
		for (String field : fields) {
			if (!first) {
				_writer.write(COMMA);
			}
			first = false;
			if (field == null) {
				field = "";
			}
			if (_alwaysQuote || field.indexOf(COMMA) >= 0 || field.indexOf(_quoteChar) >= 0) {
				_writer.write(_quoteChar);
				_writer.write(escape(field));
				_writer.write(_quoteChar);
			} else {
				_writer.write(field);
			}
		}
		_writer.println();
	}
	
	private String escape(String field) {
		StringBuffer sb = new StringBuffer(field.length() * 2);
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			if (c == _quoteChar || c == _escapeChar) {
				sb.append(_escapeChar);
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Flushes the underlying writer.
	 * 
	 * @throws IOException
	 */
	public void flush() throws IOException {
		_writer.flush();
		assertNoError();
	}
	
	/**
	 * Closes the underlying writer.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		_writer.close();
		assertNoError();
	}

	// The PrintWriter keeps its errors to itself until asked.
	private void assertNoError() throws IOException {
		if (_writer.checkError()) {
			throw new IOException("Unable to write CSV output");
		}
	}
}
