/*
 * Exercises the commons.util data structures directly: keyed tables, named value lists, growable
 * arrays, slot boxes, search sets, id generators, a bounded first-in-first-out roll, byte and char
 * accumulators, and the Parameter encoding round trip. Each test builds its own instances, and the
 * expected values show how the structures handle duplicates, removal by position, freed slots and
 * full capacity.
 */
package com.DraveNex.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.array.ByteArray;
import com.DraveNex.commons.util.array.CharArray;
import com.DraveNex.commons.util.array.IntArray;
import com.DraveNex.commons.util.array.KeyInt;
import com.DraveNex.commons.util.array.ObjectArray;
import com.DraveNex.commons.util.box.BaseBox;
import com.DraveNex.commons.util.box.SingleIntBox;
import com.DraveNex.commons.util.box.SingleObjectBox;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** J46-J54: the data structures of commons.util. */
class UtilDataJobsTest {

	@Test
	void j46KeyedTables() throws Exception {
		CharTable ct = new CharTable();
		ct.add("a", "1");
		// A second add under the same key replaces the first value.
		ct.add("a", "2");
		assertEquals("2", ct.get("a"));
		assertEquals("2", ct.remove("a"));
		assertFalse(ct.isData("a"));
		NumberTable nt = new NumberTable();
		nt.add(5, "five");
		nt.add(7, "seven");
		assertEquals("five", nt.get(5));
		// The order of getNumbers is not fixed, so the keys are compared as a set.
		assertEquals(Set.of(5, 7), Set.of(nt.getNumbers()[0], nt.getNumbers()[1]));
		BigTable bt = new BigTable();
		bt.add(1L << 40, "big");
		assertEquals("big", bt.remove(1L << 40));
		assertEquals(0, bt.size());
		DoubleTable dt = new DoubleTable();
		dt.add(1.5, "x");
		assertTrue(dt.isData(1.5));
		for (DoubleBigTable t : new DoubleBigTable[] {new DoubleBigTable()}) {
			t.add(1, 2, "a");
			t.add(2, 1, "b");
			// Keys are ordered pairs, so (1,2) and (2,1) are separate entries, and re-adding (1,2)
			// replaces "a" with "c", which leaves 2 entries.
			t.add(1, 2, "c");
			assertEquals(2, t.size());
			assertEquals("c", t.get(1, 2));
			assertEquals("b", t.get(2, 1));
			assertNull(t.get(1, 1));
			// getNumbers returns the pairs flattened: 2 entries give 4 longs, and after (2,1) is
			// removed only 1, 2 remain.
			assertEquals(4, t.getNumbers().length);
			assertEquals("b", t.remove(2, 1));
			assertArrayEquals(new long[] {1, 2}, t.getNumbers());
		}
		DoubleBigTableSync s = new DoubleBigTableSync();
		s.add(3, 4, "v");
		assertTrue(s.isData(3, 4));
		assertFalse(s.isData(4, 3));
	}

	@Test
	void j47ArrayTableNamesToValues() throws Exception {
		ArrayTable t = new ArrayTable();
		assertEquals(0, t.getCloneObject().size());
		t.add("k", "v1");
		t.add("k", "v2");
		assertArrayEquals(new Object[] {"v1", "v2"}, t.get("k"));
		// Moves element 1 of "k" to the name "m", so "k" keeps v1 and "m" holds v2 at index 0.
		t.rename("k", 1, "m");
		assertEquals("v2", t.get("m", 0));
		ArrayTable c = t.getCloneObject();
		t.clear();
		// The clone keeps its values after the original is cleared.
		assertEquals("v1", c.get("k", 0));
		assertEquals("v2", c.get("m", 0));
		// Index 5 is past the single value under "m"; the failed set leaves v2 in place.
		assertThrows(InputException.class, () -> c.set("v3", "m", 5));
		assertEquals("v2", c.get("m", 0));
	}

	@Test
	void j48ArraysGrowSortAndFind() throws Exception {
		IntArray ia = new IntArray(2);
		for (int i = 0; i < 100; i++) ia.add(99 - i);
		assertEquals(100, ia.size());
		ObjectArray keys = new ObjectArray();
		keys.add(new KeyInt(3, "c"));
		keys.add(new KeyInt(1, "a"));
		keys.add(new KeyInt(2, "b"));
		// Sorts the KeyInt entries by key, so the values come out a, b, c.
		keys.sort();
		assertEquals("a", ((KeyInt)keys.get(0)).getValue());
		assertEquals("c", ((KeyInt)keys.get(2)).getValue());
		ObjectArray oa = new ObjectArray();
		for (String s : new String[] {"a", "b", "c", "d"}) oa.add(s);
		assertEquals(2, oa.indexOf("c", 2));
		assertEquals("c", oa.get(oa.indexOf("c", 1)));
		ByteArray ba = new ByteArray();
		CharArray ca = new CharArray();
		for (char ch : "dbca".toCharArray()) { ba.add((byte)ch); ca.add(ch); }
		assertEquals(0, ba.indexOf((byte)'d'));
		assertEquals(3, ca.indexOf('a'));
		// The search starts at index 1, and 'd' occurs only at index 0, so nothing is found.
		assertEquals(-1, ca.indexOf('d', 1));
	}

	@Test
	void j49BoxesFillFreeAndGrow() throws Exception {
		SingleIntBox box = new SingleIntBox(64);
		// add returns the slot it filled, and the slots fill in order from 0.
		for (int i = 0; i < 64; i++) assertEquals(i, box.add(i * 10));
		box.remove(5);
		assertFalse(box.isData(5));
		// The slot freed at 5 is the first free slot, so it is reused.
		assertEquals(5, box.add(55));
		assertEquals(550 / 10, box.get(5));
		// addSpace returns the new capacity, and the loop below fills every slot up to it.
		int max = box.addSpace(10);
		assertEquals(max, box.getMaxSize());
		for (int i = 64; i < max; i++) box.add(i);
		assertEquals(max, box.getUseSize());
		BaseBox ob = new SingleObjectBox(10);
		assertTrue(ob.addSpace(10) >= 20);
		SingleIntBox gap = new SingleIntBox(128);
		// Filling slot 100 directly leaves 127 free slots; the 128th add finds none and returns
		// -1.
		gap.set(100, 5);
		for (int i = 0; i < 127; i++) assertNotEquals(-1, gap.add(i));
		assertEquals(-1, gap.add(0));
		// Shrinking removes the count asked for, but never the word holding the last set slot.
		SingleIntBox big = new SingleIntBox(256);
		big.set(70, 1);
		// 256 - 64 = 192. The second call asks for 150, which would leave 42 and drop slot 70, so
		// it stops at 128 and keeps the 64-slot word for slots 64 to 127.
		assertEquals(192, big.removeSpace(64));
		assertEquals(128, big.removeSpace(150));
		assertEquals(1, big.get(70));
	}

	@Test
	void j50SetsKeepOrderAndRemove() throws Exception {
		SearchLong sl = new SearchLong();
		assertEquals(0, sl.getAll().length);
		sl.add(5L);
		// The duplicate is ignored, so only 2 values are held.
		sl.add(5L);
		sl.add(1L << 40);
		assertEquals(2, sl.size());
		assertTrue(sl.isData(1L << 40));
		sl.remove(5L);
		assertArrayEquals(new long[] {1L << 40}, sl.getAll());
		NumberSearchArray ns = new NumberSearchArray();
		BigSearchArray bs = new BigSearchArray();
		for (int n : new int[] {30, 10, 20}) { ns.add(n); bs.add(n); }
		// This set rejects a duplicate by throwing, and it keeps insertion order 30, 10, 20.
		assertThrows(Exception.class, () -> ns.add(10));
		assertArrayEquals(new int[] {30, 10, 20}, ns.getNumbers());
		// Removes by position, not by value, so 30 goes and 10 becomes the first element.
		ns.removeByArray(0);
		bs.removeByArray(0);
		assertEquals(2, ns.size());
		assertEquals(10, ns.get(0));
		assertFalse(ns.isData(30));
		assertEquals(2, bs.size());
		assertEquals(10L, bs.get(0));
	}

	@Test
	void j51IdsAreUniqueReusedAndWrap() throws Exception {
		IdManager im = new IdManager(0, 3);
		Set<Integer> ids = new HashSet<>();
		// The range 0 to 3 includes both ends, so 4 ids are handed out before NOT_ID.
		for (int i = 0; i < 4; i++) ids.add(im.getID());
		assertEquals(Set.of(0, 1, 2, 3), ids);
		assertEquals(IdManager.NOT_ID, im.getID());
		im.removeID(1);
		// A freed id is handed out again on the next call.
		assertEquals(1, im.getID());
		im.removeID(0);
		assertEquals(0, im.getID());
		IdManagerEx ie = new IdManagerEx(10L, 20L);
		long a = ie.getID(), b = ie.getID();
		assertNotEquals(a, b);
		assertEquals(2, ie.getUseIDs().length);
		SequenceID seq = new SequenceID(0, 2);
		int[] got = new int[5];
		// Cycles through 0 to 2 inclusive and starts again at 0.
		for (int i = 0; i < 5; i++) got[i] = seq.getID();
		assertArrayEquals(new int[] {0, 1, 2, 0, 1}, got);
	}

	@Test
	void j52RollObjectFirstInFirstOut() throws Exception {
		RollObject r = new RollObject(32);
		assertTrue(r.add("a"));
		assertTrue(r.add("b"));
		assertTrue(r.addHead("z"));
		// 3 entries plus 29 fill the capacity of 32, so the next add is refused.
		for (int i = 3; i < 32; i++) assertTrue(r.add("x"));
		assertFalse(r.add("full"));
		assertFalse(r.isAdd());
		// The head insert comes out first, before a and b, which leaves 29.
		assertEquals("z", r.get());
		assertEquals("a", r.get());
		assertEquals("b", r.get());
		assertEquals(29, r.getSize());
	}

	@Test
	void j53ByteAndCharAccumulatorsJoinChunks() throws Exception {
		ByteUtil bu = new ByteUtil();
		bu.add(new byte[] {1, 2});
		bu.add((byte)3);
		// Takes 2 bytes starting at offset 1, that is 4 and 5.
		bu.add(new byte[] {9, 4, 5, 9}, 1, 2);
		assertEquals(5, bu.size());
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, bu.get());
		CharUtil cu = new CharUtil();
		cu.add("ab".toCharArray());
		cu.add('c');
		assertEquals("abc", new String(cu.get()));
	}

	@Test
	void j54ParameterToBytesAndBack() throws Exception {
		Parameter p = new Parameter();
		p.putBoolean("b", true);
		p.putInt("int", -7);
		p.putLong("lng", 1L << 40);
		p.putDouble("dbl", 2.5);
		p.putDecimal("dec", new BigDecimal("1.25"));
		p.putString("s", "abc");
		p.putString("jp", "日本");
		p.putString("empty", "");
		p.putChars("cs", "xyz".toCharArray());
		p.putBinary("bin", new byte[] {1, 2, 3});
		// The decoder is built from the encoded bytes, so every value goes through serialisation.
		Parameter q = new Parameter(p.getBinary());
		assertTrue(q.getBoolean("b", 0));
		assertEquals(-7, q.getInt("int", 0));
		assertEquals(1L << 40, q.getLong("lng", 0));
		assertEquals(2.5, q.getDouble("dbl", 0));
		assertEquals(new BigDecimal("1.25"), q.getDecimal("dec", 0));
		assertEquals("abc", q.getString("s", 0));
		assertEquals("日本", q.getString("jp", 0));
		assertEquals("", q.getString("empty", 0));
		assertEquals("xyz", new String(q.getChars("cs", 0)));
		assertTrue(Arrays.equals(new byte[] {1, 2, 3}, q.getBinary("bin", 0)));
		// swap reverses the byte order, so the set top bit of 0x80000000 moves into the low byte
		// as 0x80; the same happens for the long's top bit.
		assertEquals(0x80, ConvertParam.swap(0x80000000));
		assertEquals(0x80L, ConvertParam.swap(Long.MIN_VALUE));
		Parameter e = new Parameter();
		// Large and small exponents and a float must survive the round trip exactly.
		e.putDouble("big", 1.0E10);
		e.putDouble("small", 1.0E-4);
		e.putFloat("f", 2.5E-5f);
		Parameter f = new Parameter(e.getBinary());
		assertEquals(1.0E10, f.getDouble("big", 0));
		assertEquals(1.0E-4, f.getDouble("small", 0));
		assertEquals(2.5E-5f, f.getFloat("f", 0));
	}
}
