/*
 * Command-line tool that Base64-encodes or decodes one file, or standard input to standard output
 * when the file argument is "-", copying one byte at a time through the stream wrappers.
 */
package com.dorvilin.util.conv.b64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A simple driver application for the Base64 classes.
 */
public class Main {

	private static void usage() {
		System.out.println("Usage: java " + Main.class.getName() + " encode input-file");
		System.out.println("       java " + Main.class.getName() + " decode input-file");
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			usage();
			return;
		}

		boolean stdinout = "-".equals(args[1]);
		
		OutputStream out;
		InputStream in;
		if (args[0].equals("encode")) {
			out = new Base64OutputStream(stdinout ? System.out : new FileOutputStream(args[1] + ".b64"));
			in = stdinout ? System.in : new FileInputStream(args[1]);
			
		} else if (args[0].equals("decode")) {
			out = stdinout ? System.out : new FileOutputStream(args[1] + ".plaintext");
			in = new Base64InputStream(stdinout ? System.in : new FileInputStream(args[1]), true);
			
		} else {
			usage();
			return;
		}

		// Copies until read() returns -1; on decode the wrapper drops newlines, tabs and spaces
		// before decoding.
		for (int read = in.read(); read >= 0; read = in.read()) {
			out.write(read);
		}

		// Closing the encoder writes its last partly filled buffer with padding; without it up to
		// 1022 bytes would be lost.
		out.close();
		in.close();
	}

}
