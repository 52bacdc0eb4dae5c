/*
 * Tests file helpers on temporary files. j15 writes ten bytes with RandomIO, reads a window,
 * streams a sub-range with mark and reset, then reads the same file through ArrayIO and copies
 * between two ArrayIO files. j16 checks that ByteBufferWriter overwrites and then appends. j17
 * checks that ReadEnterIndex splits lines on CRLF and on LF, including an empty line and a last
 * line with no terminator. j19 starts the shared thread manager, then waits for UMountMonitor to
 * unmount an object whose update time never changes.
 */
package com.DraveNex.commons.io;

import static org.junit.jupiter.api.Assertions.*;


import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J15-J17 and J19: files, buffers, line index and unmount monitor. */
class IoJobsTest {

	@Test
	void j15RandomAccessAndArrayView(@TempDir Path dir) throws Exception {
		String name = dir.resolve("r.bin").toString();
		RandomIO io = new RandomIO(name, true);
		io.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 0L);
		byte[] out = new byte[3];
		// The file holds 1 to 10, so reading 3 bytes at file offset 4 gives 5, 6 and 7.
		assertEquals(3, io.read(out, 4L, 0, 3));
		assertArrayEquals(new byte[] {5, 6, 7}, out);
		// The stream covers 3 bytes from offset 2, so it yields 3, 4 and 5, then -1.
		InputStream in = io.getInputStream(2L, 3L);
		assertEquals(3, in.read());
		// mark takes the read limit of InputStream and saves the current position.
		assertTrue(in.markSupported());
		in.mark(100);
		assertEquals(4, in.read());
		// reset goes back to the position marked after the first read, so 4 is read a second time.
		in.reset();
		assertEquals(4, in.read());
		assertEquals(5, in.read());
		assertEquals(-1, in.read());
		io.close();
		ArrayIO a = new ArrayIO(name);
		byte[] buf = new byte[5];
		// ArrayIO opens the existing ten-byte file. get copies 3 bytes into buf and leaves the
		// other two slots at 0.
		assertEquals(3, a.get(buf, 0, 3));
		assertArrayEquals(new byte[] {1, 2, 3, 0, 0}, buf);
		byte[] src = new byte[600];
		for (int i = 0; i < src.length; i++) src[i] = (byte)(i * 31 + 7);
		ArrayIO s = new ArrayIO(dir.resolve("s.bin").toString(), 600);
		s.set(src, 0);
		ArrayIO d = new ArrayIO(dir.resolve("d.bin").toString(), 600);
		// All 600 bytes are copied from one file-backed array to the other and read back to
		// compare.
		ArrayIO.arraycopy(s, 0, d, 0, 600);
		assertArrayEquals(src, d.get(0, 600));
		a.clear(); s.clear(); d.clear();
	}

	@Test
	void j16ByteBufferWriterWritesAndAppends(@TempDir Path dir) throws Exception {
		String name = dir.resolve("w.txt").toString();
		ByteBufferWriter w = new ByteBufferWriter();
		// With true the file starts fresh. The later open with false appends, which the length
		// check and the final file content confirm.
		w.open(name, "UTF-8", true);
		w.println("日本");
		w.close();
		long first = Files.size(Path.of(name));
		w.open(name, "UTF-8", false);
		w.print("ab");
		// length counts the bytes already in the file plus the 2 bytes of "ab" in UTF-8.
		assertEquals(first + 2, w.length());
		w.close();
		assertEquals("日本" + System.lineSeparator() + "ab", Files.readString(Path.of(name), Charset.forName("UTF-8")));
	}

	@Test
	void j17ReadEnterIndexFetchesLines(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("l.txt");
		// The CR of the CRLF must not appear in the first line returned.
		Files.write(f, "one\r\ntwo\nthree".getBytes("UTF-8"));
		ReadEnterIndex idx = new ReadEnterIndex(f.toString());
		assertEquals(3, idx.size());
		assertEquals("one", idx.getIndex(0));
		assertEquals("two", idx.getIndex(1));
		assertEquals("three", idx.getIndex(2));
		idx.close();
		// The middle line is empty and the last line has no newline, yet all three are counted.
		Files.write(f, "row\n\nQ".getBytes("UTF-8"));
		ReadEnterIndex last = new ReadEnterIndex(f.toString());
		assertEquals(3, last.size());
		assertEquals("", last.getIndex(1));
		assertEquals("Q", last.getIndex(2));
		last.close();
	}

	/** A mountable object of the test's that records its unmount. */
	static class Mount implements SwitchMount {
		/**
		 * The monitor's thread writes this flag and the test thread reads it, so it must be
		 * volatile.
		 */
		volatile boolean mounted = true;
		/**
		 * The update time is fixed at construction, so the object looks idle from then on.
		 */
		final long time = System.currentTimeMillis();
		public void clear() { }
		public void mount() { mounted = true; }
		public void unMount() { mounted = false; }
		public long getUpdateTime() { return time; }
		public boolean isCreate() { return true; }
		public boolean isState() { return mounted; }
	}

	@Test
	void j19UMountMonitorUnmountsIdleObjects() throws Exception {
		// Start runs initManager only once per test run, and the monitor needs it before create.
		com.DraveNex.Start.threads();
		UMountMonitor mon = new UMountMonitor();
		mon.create(1000);
		Mount m = new Mount();
		mon.setObject(m);
		// Polls every 10 ms, for up to about 3 seconds in all, until the monitor has unmounted the
		// object.
		for (int i = 0; i < 300 && m.mounted; i++) Thread.sleep(10);
		assertFalse(m.mounted);
		mon.clear();
	}
}
