/*
 * Runs Base64 encode and decode against fixed pairs and prints one character per check on a single
 * line: '.' for a match, 'F' for a mismatch or a wrongly accepted input, 'E' for an unexpected
 * exception, 27 checks in all.
 */
package com.dorvilin.util.conv.b64;

/**
 * Test driver for the Base64 class.
 */
public class Test {

	public static void main(String[] args) {
		String[] strData = {
			"",
			"f",
			"fo",
			"foo",
			"foob",
			"fooba",
			"foobar",
		};
		// Each entry is the encoding of the strData entry at the same index, covering zero, one
		// and two padding signs.
		String[] strEncoded = {
			"",
			"Zg==",
			"Zm8=",
			"Zm9v",
			"Zm9vYg==",
			"Zm9vYmE=",
			"Zm9vYmFy",
		};
		for (int i = 0; i < strData.length; ++i) {
			try {
				String actual = new String(Base64.encode(strData[i].getBytes()));
				System.out.print(actual.equals(strEncoded[i]) ? '.' : 'F');
			} catch (Exception e) { System.out.print('E'); }
			try {
				String decoded = new String(Base64.decode(strEncoded[i].getBytes()));
				System.out.print(decoded.equals(strData[i]) ? '.' : 'F');
			} catch (Exception e) { System.out.print("E"); }
		}
		// Negative bytes check that values are masked to 0-255 before packing.
		byte[][] byteData = {
			{20, -5, -100, 3, -39, 126},
			{20, -5, -100, 3, -39},
			{20, -5, -100, 3},
		};
		String[] byteEncoded = {
			"FPucA9l+",
			"FPucA9k=",
			"FPucAw==",
		};
		for (int i = 0; i < byteData.length; ++i) {
			try {
				String actual = new String(Base64.encode(byteData[i]));
				System.out.print(actual.equals(byteEncoded[i]) ? '.' : 'F');
			} catch (Exception e) { System.out.print('E'); }
			try {
				byte[] decoded = Base64.decode(byteEncoded[i].getBytes());
				boolean fail = false;
				if (decoded.length != byteData[i].length) {
					fail = true;
				}
				for (int j = 0; j < decoded.length && !fail; ++j) {
					if (decoded[j] != byteData[i][j]) {
						fail = true;
					}
				}
				System.out.print(fail ? 'F' : '.');
			} catch (Exception e) { System.out.print('E'); }
		}
		// The first three fail the multiple-of-4 length check; the rest fail because a misplaced
		// '=' or '$' is not in the alphabet.
		String[] invalid = {
			"1",
			"12",
			"123",
			"=12x",
			"1=2x",
			"12=x",
			"123$",
		};
		for (String i : invalid) {
			try {
				Base64.decode(i.getBytes());
				System.out.print('F');
			} catch (IllegalArgumentException iae) {
				System.out.print('.');
			} catch (Exception e) { System.out.print('E'); }
		}
		System.out.println();
	}
}
