package com.dorvilin.util.conv.csv;

/**
 * This exception occurs during using a CsvReader in
 * strict mode when a syntax error (in CSV format) is
 * detected in the input data.
 */
public class SyntaxException extends Exception {

	public SyntaxException(String msg) {
		super(msg);
	}
	
}
