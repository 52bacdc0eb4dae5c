/*
 * Checks that property lines become an ArrayTable and that a template's named <$ $> placeholders
 * are filled with put values. Input lines are built with the same MemoryIndex helper as the other
 * tests.
 */
package com.DraveNex.commons.util.read;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.util.ArrayTable;
import com.DraveNex.commons.util.MemoryIndex;

import org.junit.jupiter.api.Test;

/** J61-J62: properties and templates. */
class ReadJobsTest {

	private static MemoryIndex lines(String... text) throws Exception {
		MemoryIndex idx = new MemoryIndex();
		for (String t : text) idx.addIndex(t);
		return idx;
	}

	@Test
	void j61PropertiesGiveTheTableAndNameTheBadLine() throws Exception {
		ReadProperty p = new ReadProperty();
		// '#' starts a comment both on a whole line and after a value, and spaces around '=' are
		// trimmed.
		p.loadPropery(lines("# comment = no", "host = alpha   # trailing", "port=8080"));
		ArrayTable t = p.getTable();
		assertEquals("alpha", t.get("host", 0));
		assertEquals("8080", t.get("port", 0));
		assertFalse(t.isData("#"));
		ReadSyntaxException e = assertThrows(ReadSyntaxException.class,
			() -> new ReadProperty().loadPropery(lines("a = 1", "", "a b = 1")));
		assertTrue(e.getMessage().contains("行:3 "), e.getMessage());
	}

	@Test
	void j62TemplateFillsNamedPlaceholders() throws Exception {
		ReadFormat f = new ReadFormat("Hello <$ name $>, you are <$age$>.");
		// Spaces inside the delimiters are ignored, and names come back in the order they appear.
		assertArrayEquals(new String[] {"name", "age"}, f.getNames());
		f.put("name", "Ann");
		f.put("age", "7");
		assertEquals("Hello Ann, you are 7.", f.getData());
	}
}
