/*
 * Converts between raw bytes and Base64 text. Encoding emits four characters per 3-byte group,
 * adds a line feed after every 76 characters and pads the last group with '='. Decoding skips
 * whitespace, reverses the group packing and returns null on any character outside the alphabet.
 */
package com.baidu.android.bbalbs.common.crypto;

import java.io.UnsupportedEncodingException;

/**
 * <p>Encodes and decodes to and from Base64 notation.</p>
 */
public final class Base64 {

	/**
	 * Encodes binary data in Base64 format, inserting a line feed after every 76 output characters.
	 *
	 * @param input byte sequence to encode
	 * @param charSet charSet encoding
	 * @return specified byte sequence encoded to Base64 format
	 */
	public static String encode(byte[] input, String charSet) throws UnsupportedEncodingException {
		byte[] output = new byte[(input.length * 4 / 3) + (int) (input.length * 4 / 3 / 76 + 3)];
		int inPos = 0;
		int outPos = 0;
		int lineCur = 0;
		// lastBound is the largest multiple of 3 that does not exceed the length; for example, 10
		// input bytes give 9, which leaves one byte for the padded tail.
		int lastBound = input.length - input.length % 3;
		for (inPos = 0; inPos < lastBound; inPos += 3) {
			// Each 3-byte group is split into four 6-bit indexes into ALPHABET; the & 0xFF mask
			// stops negative bytes from sign-extending.
			output[outPos++] = (byte) ALPHABET[(input[inPos] & 0xFF) >> 2];
			output[outPos++] = (byte) ALPHABET[(input[inPos] & 0x3) << 4 | (input[inPos + 1] & 0xFF) >> 4];
			output[outPos++] = (byte) ALPHABET[(input[inPos + 1] & 0xF) << 2 | (input[inPos + 2] & 0xFF) >> 6];
			output[outPos++] = (byte) ALPHABET[input[inPos + 2] & 0x3F];
			// lineCur counts the line feeds already inserted, so outPos - lineCur counts only
			// encoded characters: after 19 groups it reaches 76 and a line feed goes at position
			// 76.
			if ((outPos - lineCur) % 76 == 0 && outPos != 0) {
				output[outPos++] = '\n';
				lineCur++;
			}
		}
		// One leftover byte becomes two characters and two '='; two leftover bytes become three
		// characters and one '='.
		switch (input.length % 3) {
		case 0:
			break;
		case 1:
			output[outPos++] = (byte) ALPHABET[(input[lastBound] & 0xFF) >> 2];
			output[outPos++] = (byte) ALPHABET[(input[lastBound] & 0x3) << 4];
			output[outPos++] = '=';
			output[outPos++] = '=';
			break;
		case 2:
			output[outPos++] = (byte) ALPHABET[(input[lastBound] & 0xFF) >> 2];
			output[outPos++] = (byte) ALPHABET[(input[lastBound] & 0x3) << 4 | (input[lastBound + 1] & 0xFF) >> 4];
			output[outPos++] = (byte) ALPHABET[(input[lastBound + 1] & 0xF) << 2];
			output[outPos++] = '=';
			break;
		}
		return new String(output, 0, outPos, charSet);
	}

	/**
	 * Decodes binary data in Base64 format.
	 *
	 * @param input bytes to decode in Base64 format
	 * @return decoded bytes, or null if the input contains an invalid character
	 */
	public static byte[] decode(byte[] input) {
		return decode(input, input.length);
	}

	public static byte[] decode(byte[] input, int inLen) {
		// The buffer size assumes there is no whitespace; input shorter than 4 bytes returns an
		// empty array.
		int outLen = (inLen / 4) * 3;
		if (outLen == 0) {
			return new byte[0];
		}
		byte[] output = new byte[outLen];
		int stop = inLen - 1;
		int numEnd = 0;
		// Strip trailing padding and whitespace, counting the '=' characters
		while (stop >= 0 && ((input[stop] == '=') || (input[stop] == 10) || (input[stop] == 13) || (input[stop] == 32) || (input[stop] == 9))) {
			if (input[stop] == '=') {
				numEnd++;
			}
			stop--;
		}
		int i = 0;
		int outPos = 0;
		int index = 0;
		int value = 0;
		// Each accepted character shifts six bits into value. The three ranges map to 0-25, 26-51
		// and 52-61, and two single characters map to 62 and 63. Whitespace inside the text is
		// skipped without advancing index.
		while (i <= stop) {
			if ((input[i] >= 65) && (input[i] <= 90)) {
				value = value << 6 | input[i] - 65;
			} else if ((input[i] >= 97) && (input[i] <= 122)) {
				value = value << 6 | input[i] - 97 + 26;
			} else if ((input[i] >= 48) && (input[i] <= 57)) {
				value = value << 6 | input[i] - 48 + 52;
			} else {
				if (input[i] == 43) {
					value = value << 6 | 62;
				} else {
					if (input[i] == 47) {
						value = value << 6 | 63;
					} else {
						if ((input[i] == 10) || (input[i] == 13) || (input[i] == 32) || (input[i] == 9)) {
							i++;
							continue;
						} else {
							return null;
						}
					}
				}
			}
			// Every fourth character flushes three bytes; the masks read only the low 24 bits, so
			// older bits still sitting higher in value do no harm.
			if (index % 4 == 3) {
				output[(outPos++)] = ((byte) ((value & 0xFF0000) >> 16));
				output[(outPos++)] = ((byte) ((value & 0xFF00) >> 8));
				output[(outPos++)] = ((byte) (value & 0xFF));
			}
			index++;
			i++;
		}
		// A padded tail leaves 2 or 3 characters in value. Shifting by 6 per '=' lines them up as
		// a full group: "TWE=" leaves 18 bits, which shift to 24 and produce two bytes.
		if (numEnd > 0 && index > 0) {
			value <<= 6 * numEnd;
			output[(outPos++)] = ((byte) ((value & 0xFF0000) >> 16));
			if (numEnd == 1) {
				output[(outPos++)] = ((byte) ((value & 0xFF00) >> 8));
			}
		}
		// Trims the buffer to the bytes actually written.
		byte[] ret = new byte[outPos];
		System.arraycopy(output, 0, ret, 0, outPos);
		return ret;
	}

	private static final byte[] ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105,
			106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
}
