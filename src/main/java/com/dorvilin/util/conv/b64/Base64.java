package com.dorvilin.util.conv.b64;

/**
 * Static utility methods for doing Base64 encoding and decoding.
 */
public class Base64 {
	private static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Convert a byte array to a Base64-encoded version. The output array will
	 * always have a length that is a multiple of 4.
	 * 
	 * @param data
	 *            the data to encode. It must not be null.
	 * @return a converted version of data
	 */
	public static byte[] encode(byte[] data) {
		assert data != null;
		return encode(data, 0, data.length);
	}

	/**
	 * Convert a subset of a byte array to a Base64-encoded version. The output
	 * array will always have a length that is a multiple of 4.
	 * 
	 * @param data
	 *            the data to encode. It must not be null.
	 * @param offset
	 *            the offset within data to begin at. It must be positive and
	 *            within the data array.
	 * @param length
	 *            the number of bytes from data that should be encoded. This
	 *            must be positive and (offset+len) must be within the data
	 *            array.
	 * @return a converted version of data
	 */
	public static byte[] encode(byte[] data, int offset, int length) {
		assert data != null;
		assert offset >= 0;
		assert offset <= data.length;
		assert length >= 0;
		assert offset + length <= data.length;
		byte[] converted = new byte[4 * ((length + 2) / 3)];
		int ixConverted = 0;
		for (int i = 0; i < length; i += 3) {
			int val = ((data[offset + i] & 0xff) << 16);
			int equals = 2;
			if (i + 1 < length) {
				val |= (data[offset + i + 1] & 0xff) << 8;
				--equals;
				if (i + 2 < length) {
					val |= (data[offset + i + 2] & 0xff);
					--equals;
				}
			}
			for (int j = 4 - equals; j > 0; --j) {
				converted[ixConverted++] = (byte) ALPHABET.charAt((val >> 18) & 0x3f);
				val <<= 6;
			}
			for (int j = equals; j > 0; --j) {
				converted[ixConverted++] = '=';
			}
		}
		assert ixConverted == converted.length;
		return converted;
	}

	/**
	 * Given a byte array containing Base64-encoded data convert it back to its
	 * decoded form. The length of data must be a multiple of four. It also must
	 * not contain any characters that are not part of the Base64 alphabet or an
	 * equals sign (only the last two characters may be an equals sign).
	 * 
	 * @param data
	 *            the data to decode. It must not be null.
	 * @return a decoded version of data
	 * @throws IllegalArgumentException
	 *             if the length of data is not a multiple of 4 or if data
	 *             contains invalid characters
	 */
	public static byte[] decode(byte[] data) throws IllegalArgumentException {
		assert data != null;
		return decode(data, 0, data.length);
	}

	/**
	 * Given a byte array containing Base64-encoded data, convert a subset of it
	 * back to its decoded form. The length of data must be a multiple of four.
	 * It also must not contain any characters that are not part of the Base64
	 * alphabet or an equals sign (only the last two characters may be an equals
	 * sign).
	 * 
	 * @param data
	 *            the data to decode. It must not be null.
	 * @param offset
	 *            the offset within data to begin at. It must be positive and
	 *            within the data array.
	 * @param length
	 *            the number of bytes from data that should be decoded. This
	 *            must be positive and (offset+len) must be within the data
	 *            array.
	 * @return a decoded version of data
	 * @throws IllegalArgumentException
	 *             if the length of data is not a multiple of 4 or if data
	 *             contains invalid characters
	 */
	public static byte[] decode(byte[] data, int offset, int length) throws IllegalArgumentException {
		assert data != null;
		assert offset >= 0;
		assert offset <= data.length;
		assert length >= 0;
		assert offset + length <= data.length;
		if ((length & 3) != 0) {
			throw new IllegalArgumentException("The length of the b64-encoded data must be a multiple of 4");
		}
		int equals = 0;
		int decodedLen = (length / 4) * 3;
		for (int i = offset + length - 1; i >= offset; --i) {
			if (data[i] != '=') {
				break;
			}
			++equals;
		}
		if (equals > 2) {
			throw new IllegalArgumentException("The b64-encoded data can end with at most two equals signs");
		}
		decodedLen -= equals;
		length -= equals;
		byte[] decoded = new byte[decodedLen];
		int ixDecoded = 0;
		for (int i = 0; i < length; i += 4) {
			int ix1 = ALPHABET.indexOf(data[offset + i]);
			int ix2 = ALPHABET.indexOf(data[offset + i + 1]);
			int ix3 = ALPHABET.indexOf(data[offset + i + 2]);
			int ix4 = ALPHABET.indexOf(data[offset + i + 3]);
			if (ix1 < 0 || ix2 < 0 || ix3 < 0 && i + 2 < length || ix4 < 0 && i + 3 < length) {
				throw new IllegalArgumentException("The b64-encoded data contains invalid characters at offset [" + (offset + i) + ":" + (offset + i + 3) + "]");
			}
			ix3 = (ix3 < 0) ? 0 : ix3;
			ix4 = (ix4 < 0) ? 0 : ix4;
			int packed = (ix1 << 18) | (ix2 << 12) | (ix3 << 6) | ix4;
			decoded[ixDecoded++] = (byte) ((packed >> 16) & 0xff);
			if (ixDecoded < decoded.length) {
				decoded[ixDecoded++] = (byte) ((packed >> 8) & 0xff);
			}
			if (ixDecoded < decoded.length) {
				decoded[ixDecoded++] = (byte) ((packed >> 0) & 0xff);
			}
		}
		assert ixDecoded == decoded.length;
		return decoded;
	}

}
