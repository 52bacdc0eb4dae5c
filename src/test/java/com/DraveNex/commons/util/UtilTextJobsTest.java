/*
 * Exercises date arithmetic and formatting, kana width conversion, wildcard name matching, an
 * in-memory directory tree, splitting CSV text into typed fields, INI parsing, and gzip and zip
 * round trips. Each test builds its input directly or through the lines helper and checks the
 * results with JUnit assertions. The tests share no state. The directory and INI tests also check
 * that their object still works after destroy or clear.
 */
package com.DraveNex.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.convert.ConvertToIndexNo;
import com.DraveNex.commons.util.read.ReadCsv;
import com.DraveNex.commons.util.read.ReadElement;
import com.DraveNex.commons.util.read.ReadIni;
import com.DraveNex.commons.util.zip.GZIPBinary;
import com.DraveNex.commons.util.zip.ZipBinary;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J55-J60 and J63: dates, kana, wildcards, directory tree, CSV, INI and zip. */
class UtilTextJobsTest {

	/**
	 * Adds the strings in argument order, so the first argument becomes the first line the CSV and
	 * INI readers see.
	 */
	private static MemoryIndex lines(String... text) throws Exception {
		MemoryIndex idx = new MemoryIndex();
		for (String t : text) idx.addIndex(t);
		return idx;
	}

	@Test
	void j55DatesCalculateFormatAndParse() throws Exception {
		// These checks cover the century rule: 1900 is divisible by 100 but not by 400, so it is
		// not a leap year, while 2000 is divisible by 400.
		assertTrue(DateCalc.checkLeapYear(2024));
		assertFalse(DateCalc.checkLeapYear(1900));
		assertTrue(DateCalc.checkLeapYear(2000));
		assertEquals(29, DateCalc.getDaysOfMonth(2024, 2));
		// Math.abs makes the check independent of the sign of the result; 366 days separate the
		// two dates because 2024 is a leap year.
		assertEquals(366, Math.abs(DateCalc.getDaysDiff(2024, 1, 1, 2025, 1, 1)));
		String pattern = "YYYY-MM-DD hh:mm:ss";
		DateTimeFormat f = new DateTimeFormat(pattern);
		Calendar c = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 45, 7);
		f.set(c);
		assertEquals("2024-02-29 13:45:07", f.getString());
		DateTimeFormat g = new DateTimeFormat(pattern);
		// Parsing with the same pattern must give the calendar's exact millisecond value, so
		// formatting and parsing agree down to seconds.
		g.set("2024-02-29 13:45:07");
		assertEquals(c.getTimeInMillis(), g.getTime());
	}

	@Test
	void j56KanaFullAndHalfWidth() {
		// Each voiced full-width kana such as ガ becomes two half-width characters, the base and a
		// voicing mark, and the space is kept; false reverses the conversion and recombines the
		// pairs.
		assertEquals("ｶﾞｷﾞｸﾞ ﾊﾟｱ", KanaZenToHan.convert(true, "ガギグ パア"));
		assertEquals("ガギグ パア", KanaZenToHan.convert(false, "ｶﾞｷﾞｸﾞ ﾊﾟｱ"));
	}

	@Test
	void j57WildcardsPickNames() {
		String[] names = {"alpha.txt", "beta.txt", "alpha.log", "ab"};
		// Results keep the input order; "ab" matches none of these patterns.
		assertEquals(List.of("alpha.txt", "alpha.log"), List.of(SearchPortion.searchString(names, "alpha.*")));
		assertEquals(List.of("alpha.log"), List.of(SearchPortion.searchString(names, "*.log")));
		// "b?ta" has no trailing star yet matches "beta.txt", and below "?a*y" matches "summary"
		// through its tail "mary", so a pattern may match any part of a name.
		assertEquals(List.of("beta.txt"), List.of(SearchPortion.searchString(names, "b?ta")));
		String[] words = {"summary", "daily"};
		assertEquals(List.of("summary"), List.of(SearchPortion.searchString(words, "?um*")));
		assertEquals(List.of("summary", "daily"), List.of(SearchPortion.searchString(words, "?a*y")));
	}

	@Test
	void j58VirtualDirectoryTree() throws Exception {
		ListDirectory dir = new ListDirectory();
		dir.createDirectory("etc", "etc-state");
		dir.change("/etc");
		dir.createPause("host", "alpha");
		dir.createPause("host", "beta");
		// Trailing slashes are stripped, so the check passes whether or not getPwd ends in one.
		assertEquals("/etc", dir.getPwd().replaceAll("/$", ""));
		dir.change("/");
		assertTrue(dir.isPath("/etc"));
		ArrayTable t = dir.getDirectoryTable("etc");
		// The two createPause calls with the same key keep both values, in insertion order.
		assertArrayEquals(new Object[] {"alpha", "beta"}, t.get("host"));
		assertEquals("etc-state", dir.getDirectoryState("etc"));
		// destroy removes the tree but leaves the object usable: a new directory can then be
		// created, here with a null state.
		dir.destroy();
		assertFalse(dir.isPath("/etc"));
		dir.createDirectory("x", null);
		assertTrue(dir.isPath("/x"));
	}

	@Test
	void j59CsvLinesToTypedFields() throws Exception {
		ReadCsv csv = new ReadCsv(lines("a,\"b,c\",42,2024-02-29", "x:\"y::z\"::w"), ",");
		ConvertToIndexNo row = csv.getIndex(0);
		assertEquals("a", row.getString(0));
		// Quotes keep a delimiter inside a field and are dropped from the value.
		assertEquals("b,c", row.getString(1));
		assertEquals(42, row.getInteger(2));
		Date d = row.getDate(3, "YYYY-MM-DD");
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), d);
		ReadElement two = new ReadElement();
		// The delimiter may be longer than one character. With "::" the quoted part keeps its
		// inner "::", and the text before the quote joins the same field, giving "x:y::z" and then
		// "w".
		ReadCsv.getStringByCsv("x:\"y::z\"::w", "::", two);
		assertEquals("x:y::z", two.getString(0));
		assertEquals("w", two.getString(1));
		ReadElement dated = new ReadElement();
		ReadCsv.getStringByCsv("0,0", ",", dated);
		// setDate replaces field 1 with d formatted by the pattern. getDate parses it back to an
		// equal Date.
		dated.setDate(1, "YYYY-MM-DD hh:mm:ss", d);
		assertEquals(d, dated.getDate(1, "YYYY-MM-DD hh:mm:ss"));
		ReadElement one = new ReadElement();
		// Input with no delimiter yields exactly one field.
		ReadCsv.getStringByCsv("7", ",", one);
		assertEquals(1, one.size());
		assertEquals(7, one.getInteger(0));
	}

	@Test
	void j60IniSectionsKeysAndValues() throws Exception {
		ReadIni ini = new ReadIni();
		// The input covers a key before any section, a line without '=', an inline ';' comment, a
		// quoted value with a space, a repeated key and a '#' comment line.
		ini.create(lines("top = 1", "bare", "[db]", "host = alpha ; comment", "port=5432",
			"k3 = a b", "name = \"x y\"", "multi = 1", "multi = 2", "# whole line"));
		// Keys that come before the first section are looked up with a null section name.
		assertEquals("1", ini.get(null, "top", 0));
		assertEquals("alpha", ini.get("db", "host", 0));
		assertEquals("5432", ini.get("db", "port", 0));
		// An unquoted value ends at its first space, so "a b" gives "a"; quoting keeps the space.
		assertEquals("a", ini.get("db", "k3", 0));
		assertEquals("x y", ini.get("db", "name", 0));
		assertArrayEquals(new String[] {"1", "2"}, ini.getAll("db", "multi"));
		assertTrue(ini.isSection("db"));
		// A key containing '*' is rejected, and the following lookup of top shows that the failed
		// call leaves the reader usable.
		assertThrows(InputException.class, () -> ini.get("db", "no*key", 0));
		assertEquals("1", ini.get(null, "top", 0));
		assertThrows(InputException.class, () -> ini.getAll("db", "no*key"));
		assertEquals("1", ini.get(null, "top", 0));
		// After clear, a new create again serves both sectionless and sectioned keys.
		ini.clear();
		ini.create(lines("owner = ann", "[server]", "port = 1"));
		assertEquals("1", ini.get("server", "port", 0));
		assertEquals("ann", ini.get(null, "owner", 0));
	}

	@Test
	void j63GzipAndZipRoundTrip() throws Exception {
		byte[] src = "hello hello hello hello hello".repeat(20).getBytes("UTF-8");
		byte[] gz = GZIPBinary.getInstance().convertBinaryByGZIP(src);
		// The repetitive input guarantees that gzip shrinks it; the zip check asserts only the
		// round trip.
		assertTrue(gz.length < src.length);
		assertArrayEquals(src, GZIPBinary.getInstance().convertGZIPByBinary(gz));
		byte[] zip = ZipBinary.getInstance().convertBinaryByZip(src);
		assertArrayEquals(src, ZipBinary.getInstance().convertZipByBinary(zip));
	}
}
