/*
 * Checks MD5 and SHA1 against fixed expected hex digests of the ASCII bytes "abc", for both a byte
 * array and a stream. It also checks that ScIO's output undoes its input and leaves bytes outside
 * the given range alone, and that Asc64 codes and their encoded bytes round trip. hex turns each
 * byte into two lowercase hex digits.
 */
package com.DraveNex.commons.conv;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** J12-J14: digests, ScIO scrambling and ASC64. */
class ConvJobsTest {

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		// Masking with 0xff stops negative bytes from sign-extending. For example, byte -1 becomes
		// 255 and prints as "ff".
		for (byte x : b) s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}

	@Test
	void j12DigestsOfKnownInput() throws Exception {
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(MD5.convertBinary(abc)));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(SHA1.convertBinary(abc)));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
			hex(SHA1.convert(new ByteArrayInputStream(abc))));
	}

	@Test
	void j13ScrambleThenUnscrambleGivesTheInputBack() throws Exception {
		byte[] src = new byte[300];
		for (int i = 0; i < src.length; i++) src[i] = (byte)(i * 7);
		// Two neighbouring codes are tried, and each must scramble the buffer and round trip on
		// its own.
		for (int code : new int[] {1234, 1235}) {
			byte[] buf = src.clone();
			// With offset 10 and length 250, bytes 0 to 9 are outside the range, and the check on
			// the next lines expects them unchanged.
			ScIO.input(buf, code, 10, 250);
			assertFalse(Arrays.equals(src, buf));
			assertArrayEquals(Arrays.copyOf(src, 10), Arrays.copyOf(buf, 10));
			ScIO.output(buf, code, 10, 250);
			assertArrayEquals(src, buf);
		}
		byte[] table = ScIO.getNewUniqueTable();
		boolean[] seen = new boolean[256];
		// The table must contain every one of the 256 byte values, so it is a one-to-one mapping
		// that can be reversed.
		for (byte b : table) seen[b & 0xff] = true;
		for (boolean s : seen) assertTrue(s);
		byte[] buf = src.clone();
		// This overload takes a table in place of a code and scrambles the whole buffer, from
		// offset 0 to its full length.
		ScIO.input(buf, table, 99, 0, buf.length);
		assertFalse(Arrays.equals(src, buf));
		ScIO.output(buf, table, 99, 0, buf.length);
		assertArrayEquals(src, buf);
	}

	@Test
	void j14Asc64CodesAndScrambledBytesRoundTrip() throws Exception {
		for (String text : new String[] {"Pass-word_42", "abc", "abcde"}) {
			int[] codes = Asc64.convertAsciiByAsc64(text.getBytes(StandardCharsets.US_ASCII));
			// Every code must fit in six bits, 0 to 63.
			for (int c : codes) assertTrue(c >= 0 && c < 64);
			assertEquals(text, Asc64.convertAsc64ByAscii(codes));
			byte[] enc = Asc64.convertAsc64ByEnc(codes);
			assertArrayEquals(codes, Asc64.convertEncByAsc64(enc));
		}
		assertTrue(Asc64.isAsc64("Pass-word_42"));
		// The space is outside the characters Asc64 accepts, so the string is rejected.
		assertFalse(Asc64.isAsc64("pass word"));
	}
}
