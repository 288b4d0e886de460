package com.dorvilin.util.conv.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>The purpose of the CsvReader class is to read data from a Reader
 * and interpret it according to the Comma-Separated-Values (CSV) formatting
 * rules. This is a one-way feed; the CsvReader will not write data
 * anywhere, it will only fetch records from the underlying Reader.</p>
 * 
 * <p>CSV formatting splits the input into a series of records. Each
 * record has a series of fields. This is represented in data as follows:</p>
 * <ul>
 * <li>fields in the same record are separated by commas;</li>
 * <li>each line of input is one record;</li>
 * <li>a field may be enclosed in quote characters, in which case it
 *     may contain commas;</li>
 * <li>an escape character makes a following quote or escape character
 *     part of the field's data; an escape character followed by any
 *     other character is kept as it is.</li>
 * </ul>
 * 
 * A few examples, with the default quote and escape characters:
 * 
 * Data: Hello
 * Field: Hello
 * 
 * Data: "Hello, World"
 * Field: Hello, World
 * 
 * Data: "What is \"your\" name?"
 * Field: What is "your" name?
 * 
 * <p>On input, this reader will accept an arbitrary quote character
 * and escape character, configurable at construction time. It may
 * also interpret the CSV in "strict" or "lenient" mode. In strict
 * mode, format errors of the types that follow will be signaled in
 * a SyntaxException:</p>
 * <ul>
 * <li>a closing quote was followed by a character other than a comma</li>
 * <li>a field contained a quote which was not matched by a close quote</li>
 * <li>the line ended directly after an escape character</li>
 * </ul>
 * In lenient mode, these errors are silently accepted; a character after
 * a closing quote continues the quoted field with the quote kept, and an
 * unterminated field is taken as read.
 */
public class CsvReader {

	private enum ParseState {
		START,
		UNQUOTED,
		EXPECT_COMMA,
		QUOTED,
		ESCAPE_UNQUOTED,
		ESCAPE_QUOTED
		;
	}

	private static final char COMMA = ',';

	private final BufferedReader _reader;
	private final boolean _strict;
	private final char _quoteChar;
	private final char _escapeChar;

	private int _lineNumber;

	/**
	 * Create a new CsvReader. The default quote character
	 * is a double quote and the default escape character
	 * is a backslash. All of these (and the strict parsing
	 * flag) can be customized at construction time, using
	 * the next form of the constructor.
	 * 
	 * @param input the data source for CSV data
	 */
	public CsvReader(Reader input) {
		this(input, '"', '\\', false);
	}
	
	/**
	 * Create a new CsvReader, with customization of quote character,
	 * escape character, and strict parsing mode.
	 * 
	 * @param input the source of CSV data
	 * @param quoteChar the quoting character to use on input
	 * @param escapeChar the escape character to use on input
	 * @param strict if true, format errors are signaled in a SyntaxException
	 */
	public CsvReader(Reader input, char quoteChar, char escapeChar, boolean strict) {
		_reader = new BufferedReader(input);
		_quoteChar = quoteChar;
		_escapeChar = escapeChar;
		_strict = strict;
	}

	/**
	 * Reads a single record from the input, or null if the input
	 * is exhausted. This method will only throw a SyntaxException
	 * when this reader was constructed with the strict parsing
	 * mode enabled.
	 *  
	 * @return a set of fields of a record from the input, or
	 * null if the input is exhausted.
	 * @throws IOException
	 * @throws SyntaxException
	 */
	public List<String> readLine() throws IOException, SyntaxException {
		String line = _reader.readLine();
		if (line == null) {
			return null;
		}
		
		List<String> fields = new ArrayList<String>();
		_lineNumber++;
		
		StringBuffer sb = new StringBuffer();
		ParseState state = ParseState.START;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			switch(state) {
              case START:
				if (c == _quoteChar) {
					state = ParseState.QUOTED;
				} else if (c == _escapeChar) {
					state = ParseState.ESCAPE_UNQUOTED;
				} else if (c == COMMA) {
					fields.add(sb.toString());
					sb.setLength(0);
					state = ParseState.START;
				} else {
					sb.append(c);
					state = ParseState.UNQUOTED;
				}
				break;

              case UNQUOTED:
				if (c == COMMA) {
					fields.add(sb.toString());
					sb.setLength(0);
					state = ParseState.START;
				} else {
					sb.append(c);
				}
				break;

              case EXPECT_COMMA:
				if (c == COMMA) {
					fields.add(sb.toString());
					sb.setLength(0);
					state = ParseState.START;
					break;
				}
				if (c != COMMA) {
					if (_strict) {
						throw new SyntaxException("Expected a comma but got character: " + c + " on line " + _lineNumber);
					}
					sb.append(_quoteChar);
				}
				// okay we didn't get comma, but we're lenient, so treat it like another quoted char.
				state = ParseState.QUOTED;
				// explicit fall-through to the next case!

              case QUOTED:
				if (c == _escapeChar) {
					state = ParseState.ESCAPE_QUOTED;
				} else if (c == _quoteChar) {
					state = ParseState.EXPECT_COMMA;
				} else {
					sb.append(c);
				}
				break;

              case ESCAPE_UNQUOTED:
				if (c != _quoteChar && c != _escapeChar) {
					sb.append(_escapeChar);
				}
				sb.append(c);
				state = ParseState.UNQUOTED;
				break;

              case ESCAPE_QUOTED:
				if (c != _quoteChar && c != _escapeChar) {
					sb.append(_escapeChar);
				}
				sb.append(c);
				state = ParseState.QUOTED;
				break;
			}
		}
		if ((state == ParseState.QUOTED || state == ParseState.ESCAPE_UNQUOTED || state == ParseState.ESCAPE_QUOTED) && _strict) {
			throw new SyntaxException("Unexpected end of line on line " + _lineNumber);
		} else {
			fields.add(sb.toString());
			sb.setLength(0);
			return fields;
		}
	}

	/**
	 * Close the underlying reader.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		_reader.close();
	}

}
