/*
 * Checks that byte resources kept in memory, in files under a temporary directory and in a sector
 * cache file all store and return the same bytes, then covers the code built on them. A single
 * setup run initialises the registry and the cache manager and creates one cache, and every
 * cache-backed resource in the later tests uses its id. The other tests convert text between
 * bytes, chars and streams, and write typed fields at fixed offsets and read them back. They also
 * queue entries in rolls, join chunks, and check the cache's sector count after normal, repeated
 * and oversized writes.
 */
package com.DraveNex.commons.resource;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.resource.cache.Cache;
import com.DraveNex.commons.resource.cache.CacheIO;
import com.DraveNex.commons.resource.cache.CacheManager;
import com.DraveNex.commons.resource.cache.NotUseSectorException;
import com.DraveNex.commons.sys.Manager;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J20-J25: byte resources, conversions, rolls, joins and the sector cache. */
class ResourceJobsTest {

	/**
	 * Shared by every test in the class: the cache files and the file-backed resources live here.
	 */
	@TempDir
	static Path dir;
	/**
	 * Set by start() and read by threeKinds, j24 and j25, so those tests depend on the setup
	 * having run.
	 */
	static long cacheId;

	/**
	 * Runs once before any test, and initialises both managers before the shared cache is created.
	 */
	@BeforeAll
	static void start() throws Exception {
		Manager.getInstance().init();
		new CacheManager().init();
		cacheId = CacheManager.create(dir.resolve("cache.dat").toString(), 256);
	}

	/**
	 * Returns one resource of each kind in the fixed order memory, file, cache; j20 relies on this
	 * order when it expects type codes 1, 2 and 3. The size argument is only the starting size.
	 */
	static BinResource[] threeKinds(int size) {
		return new BinResource[] {
			Resource.createBinResource(ResourceType.RESOURCE_TYPE_MEMORY, null, size),
			Resource.createBinResource(new ResourceType(ResourceType.RESOURCE_TYPE_FILE, dir.toString()), size),
			Resource.createBinResource(new ResourceType(ResourceType.RESOURCE_TYPE_CACHE, cacheId), size),
		};
	}

	@Test
	void j20SameBytesThroughMemoryFileAndCache() throws Exception {
		byte[] data = new byte[5000];
		// Each value wraps to a byte, so index 20 holds 260, stored as 4. At 5000 bytes the data
		// is far larger than the starting size of 100, so setBinary has to grow every kind.
		for (int i = 0; i < data.length; i++) data[i] = (byte)(i * 13);
		int type = 1;
		for (BinResource r : threeKinds(100)) {
			// Post-increment compares 1, 2, 3 against the kinds in the order threeKinds returns
			// them.
			assertEquals(type++, r.getType());
			r.setBinary(0, data);
			assertEquals(5000, r.size());
			assertArrayEquals(data, r.getBinary());
			assertArrayEquals(Arrays.copyOfRange(data, 10, 20), r.getBinary(10, 10));
			// get returns the byte unsigned, so the expected value is masked: 4999 * 13 = 64987
			// wraps to the signed byte -37, and masking gives 219.
			assertEquals(data[4999] & 0xff, r.get(4999));
			// Offset 6000 lies past the 5000 stored bytes, so both the single-byte and the bulk
			// read must throw.
			assertThrows(ArrayIndexOutOfBoundsException.class, () -> r.get(6000));
			assertThrows(ArrayIndexOutOfBoundsException.class, () -> r.getBinary(6000));
			r.clear();
		}
		assertTrue(Resource.createBinResource(ResourceType.RESOURCE_TYPE_MEMORY, null, 100).getAllSize() <= 512);
		assertEquals(4096, Resource.getRenewRollValueCode(7));
	}

	@Test
	void j21TextThroughBytesCharsAndStreams() throws Exception {
		String text = "日本語のテキスト abc";
		BinResource bin = Resource.createBinResource(ResourceType.RESOURCE_TYPE_MEMORY, null, 1);
		// The count returned is the encoded length, not the char count: the eight Japanese
		// characters take 3 bytes each in UTF-8 and " abc" takes 4, which gives 28 bytes for 12
		// chars.
		int len = Resource.convertStringByBinResource(bin, text, "UTF-8");
		assertEquals(text.getBytes("UTF-8").length, len);
		assertEquals(text, Resource.convertBinResourceByString(bin, "UTF-8"));
		CharResource chars = new CharResource(new ResourceType(), 1);
		Resource.convertBinResourceByCharResource(chars, bin, "UTF-8");
		assertEquals(text, chars.toString());
		BinResource back = Resource.createBinResource(ResourceType.RESOURCE_TYPE_MEMORY, null, 1);
		// Encoding the chars again must give the same byte count and, below, the same bytes as the
		// first conversion.
		assertEquals(bin.size(), Resource.convertCharResourceByBinResource(back, chars, "UTF-8"));
		assertArrayEquals(bin.getBinary(), back.getBinary());
		BinResource streamed = Resource.createBinResource(ResourceType.RESOURCE_TYPE_MEMORY, null, 1);
		// Closing the writer flushes the encoded bytes into streamed before the reader below
		// starts.
		try (Writer w = new OutputStreamWriter(new BinResourceOutputStream(streamed), "UTF-8")) {
			w.write(text);
		}
		StringBuilder sb = new StringBuilder();
		try (Reader r = new InputStreamReader(new BinResourceInputStream(streamed), "UTF-8")) {
			for (int c; (c = r.read()) != -1; ) sb.append((char)c);
		}
		assertEquals(text, sb.toString());
		BinResourceInputStream marked = new BinResourceInputStream(streamed);
		// After the first byte is skipped, the mark sits before the second byte, so reset makes
		// the next read return that byte again.
		marked.read();
		marked.mark(100);
		int second = marked.read();
		marked.read();
		marked.reset();
		assertEquals(second, marked.read());
		// Streamed holds the same bytes as bin, so a read through the wrapper, built with the
		// argument 4, must match bin at index 7.
		BufferedBinResource buf = new BufferedBinResource(streamed, 4);
		assertEquals(bin.get(7), buf.get(7));
		buf.set(0, 'X');
		// The change is only checked on streamed after flush.
		buf.flush();
		assertEquals('X', streamed.get(0));
	}

	@Test
	void j22TypedFieldsWriteAndReadBack() throws Exception {
		BinResource r = Resource.createBinResource(ResourceType.RESOURCE_TYPE_MEMORY, null, 1);
		// The int takes offsets 0-3 and the long 4-11. The double and the decimal return their
		// written lengths, which the reads need, and the string returns its end offset: 60 plus 8
		// UTF-8 bytes gives 68.
		ConvertResourceParam.convertInt(r, 0, -123456);
		ConvertResourceParam.convertLong(r, 4, 1L << 50);
		int dl = ConvertResourceParam.convertDouble(r, 12, 1.0E10);
		int bl = ConvertResourceParam.convertDecimal(r, 40, new BigDecimal("-12.5E-3"));
		int end = ConvertResourceParam.convertString(r, 60, "日本ab", "UTF-8");
		assertEquals(60 + "日本ab".getBytes("UTF-8").length, end);
		assertEquals(-123456, ConvertResourceParam.convertInt(0, r));
		assertEquals(1L << 50, ConvertResourceParam.convertLong(4, r));
		assertEquals(1.0E10, ConvertResourceParam.convertDouble(12, dl, r));
		assertEquals(new BigDecimal("-12.5E-3"), ConvertResourceParam.convertDecimal(40, bl, r));
		assertEquals("日本ab", ConvertResourceParam.convertString(60, end - 60, r, "UTF-8"));
		BinResource big = Resource.createBinResource(ResourceType.RESOURCE_TYPE_MEMORY, null, 1);
		// Fills big with 2020 zero bytes. The call below returns the end offset of the write, 40 +
		// 2 = 42, when it is given a null charset name.
		big.setBinary(0, new byte[2020]);
		assertEquals(42, ConvertResourceParam.convertString(big, 40, "ab", null));
	}

	/** Per-item state of the test's: a sequence number. */
	public static class Seq implements ResourceRollState {
		public int no;
		/**
		 * The cast means that any state of another type passed in throws ClassCastException.
		 */
		public void set(ResourceRollState rs) { no = ((Seq)rs).no; }
		public void clear() { no = 0; }
	}

	@Test
	void j23RollsKeepFirstInFirstOut() throws Exception {
		BinResourceRoll roll = new BinResourceRoll(new ResourceType(), 40);
		assertTrue(roll.add(new byte[] {1}));
		assertTrue(roll.add(new byte[] {2}));
		// addHead puts 0 in front of the queued entries, so the reads return 0, 1, 2.
		assertTrue(roll.addHead(new byte[] {0}));
		assertArrayEquals(new byte[] {0}, roll.getBinary());
		assertArrayEquals(new byte[] {1}, roll.getBinary());
		assertArrayEquals(new byte[] {2}, roll.getBinary());
		byte[] buf = {1, 2, 3};
		assertTrue(roll.add(buf));
		Arrays.fill(buf, (byte)4);
		assertTrue(roll.add(buf));
		assertArrayEquals(new byte[] {1, 2, 3}, roll.getBinary());
		assertTrue(roll.add(new byte[] {9, 9}));
		assertArrayEquals(new byte[] {4, 4, 4}, buf);
		// Each add takes the slot that was reserved for it.
		for (int i = 0; i < 38; i++) {
			// Two entries are queued already, so 38 more fill the capacity of 40. After that, no
			// reservation is left open.
			roll.addReservationByON();
			assertTrue(roll.add(new byte[] {7}));
		}
		assertFalse(roll.isAddReservation());
		// The state type is passed by class name, so each entry carries its own Seq.
		CharResourceRollEx ex = new CharResourceRollEx(new ResourceType(), Seq.class.getName(), 40);
		List<String> got = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			Seq s = new Seq();
			s.no = i;
			assertTrue(ex.add(("item" + i).toCharArray(), s));
		}
		Seq out = new Seq();
		for (int i = 1; i <= 3; i++) {
			// getChars copies the entry's state into out through Seq.set, so out.no follows 1, 2,
			// 3 in step with the text.
			got.add(new String(ex.getChars(out)));
			assertEquals(i, out.no);
		}
		assertEquals(List.of("item1", "item2", "item3"), got);
		assertEquals(0, ex.getSize());
	}

	@Test
	void j24ResourceUtilJoinsChunks() throws Exception {
		BinResourceUtil u = new BinResourceUtil();
		u.add(new byte[] {1, 2});
		u.add(new byte[] {5, 6});
		// Inserts the chunk at index 1, between the two chunks already added, which gives 1 to 6
		// in order.
		u.between(1, new byte[] {3, 4});
		assertEquals(6, u.size());
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, u.get().getBinary());
		BinResourceUtil c = new BinResourceUtil(new ResourceType(ResourceType.RESOURCE_TYPE_CACHE, cacheId));
		c.add(new byte[] {7, 8});
		// The joined result keeps the cache type that the util was built with.
		BinResource joined = c.getToClear();
		assertEquals(BinResource.BIN_RESOURCE_TYPE_CACHE, joined.getType());
		assertArrayEquals(new byte[] {7, 8}, joined.getBinary());
		joined.clear();
		CacheIO io = CacheManager.get(cacheId);
		// Taken after joined is cleared, so it is the baseline for the two resources cleared
		// below.
		int before = io.getUseSector();
		c.add(new byte[] {7, 8});
		c.add(new byte[] {9});
		// Offset 1 and length 2 over the joined bytes 7, 8, 9 give 8, 9.
		BinResource window = c.get(1, 2);
		assertArrayEquals(new byte[] {8, 9}, window.getBinary());
		window.clear();
		c.getToClear().clear();
		// Clearing both the window and the joined resource must return every sector they used.
		assertEquals(before, io.getUseSector());
	}

	@Test
	void j25SectorCacheKeepsData() throws Exception {
		CacheIO io = CacheManager.get(cacheId);
		Cache c = io.newCacheObject();
		byte[] data = new byte[9000];
		for (int i = 0; i < data.length; i++) data[i] = (byte)(i % 251);
		// The 9000 bytes are written starting at offset 100 and read back from the same offset.
		c.write(data, 100);
		byte[] back = new byte[9000];
		assertEquals(9000, c.read(back, 100));
		assertArrayEquals(data, back);
		c.close();
		// A second cache created with 128. Its objects may be refused at creation or on write;
		// such objects are skipped, but at least 120 of the 140 must succeed.
		long small = CacheManager.create(dir.resolve("small.dat").toString(), 128);
		CacheIO sio = CacheManager.get(small);
		List<Cache> all = new ArrayList<>();
		for (int i = 0; i < 140; i++) {
			Cache one;
			try {
				one = sio.newCacheObject();
			} catch (Exception refused) {
				continue;
			}
			byte[] b = {(byte)i, 1, 2};
			try {
				one.write(b, 0);
			} catch (Exception refused) {
				continue;
			}
			assertEquals(3, one.getLength(), "object " + i);
			byte[] r = new byte[3];
			one.read(r, 0);
			assertArrayEquals(b, r, "object " + i);
			all.add(one);
		}
		assertTrue(all.size() >= 120);
		for (Cache one : all) one.close();
		// A fresh cache with the same 128 argument. The write of 200 elements must fail and leave
		// the object's length at 0 and the sector count where it was.
		CacheIO tiny = CacheManager.get(CacheManager.create(dir.resolve("tiny.dat").toString(), 128));
		Cache over = tiny.newCacheObject();
		int held = tiny.getUseSector();
		assertThrows(NotUseSectorException.class, () -> over.write(new byte[200 * CacheIO.ELEMENT_LENGTH], 0));
		assertEquals(0, over.getLength());
		assertEquals(held, tiny.getUseSector());
	}
}
