/*
 * Checks three areas: reading typed values from a sectioned config file and reloading it,
 * including a reload of a broken file; the Manager and NamingManager registries; and the trace
 * text of the library's exceptions. Each test builds its own objects, and both registries are
 * initialised before they are used.
 */
package com.DraveNex.commons.sys;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.conf.BaseConfig;
import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.NotExistException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6, J9 and J11: config files, the registry and exceptions. */
class RegistryConfigJobsTest {

	/** A config of the test's with typed values. */
	static class Conf extends BaseConfig {
		/**
		 * Keys are looked up by section, so each getter names the section "db".
		 */
		public boolean isUseSection() { return true; }
		String host() throws InputException { return getString("db", "host", 0); }
		int port() throws InputException { return getNumber("db", "port", 0); }
		boolean debug() throws InputException { return getBoolean("db", "debug", 0); }
	}

	@Test
	void j06ConfigTypedValuesAndReload(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("app.ini");
		Files.writeString(f, "[db]\nhost = alpha\nport = 5432\ndebug = true\n");
		Conf c = new Conf();
		c.open(f.toString());
		assertEquals("alpha", c.host());
		assertEquals(5432, c.port());
		assertTrue(c.debug());
		Files.writeString(f, "[db]\nhost = beta\nport = 1\n");
		// Moves the modification time 5 s ahead so that reload sees a newer file.
		f.toFile().setLastModified(System.currentTimeMillis() + 5000);
		c.reload();
		assertEquals("beta", c.host());
		// The section header and the quote are left unclosed. After this reload the config must
		// still hold the previous values: host beta and port 1.
		Files.writeString(f, "[db\nhost = \"broken\n");
		f.toFile().setLastModified(System.currentTimeMillis() + 10000);
		c.reload();
		assertNotNull(c.getConfig());
		assertEquals("beta", c.host());
		assertEquals(1, c.port());
	}

	@Test
	void j09RegistryPutGetNames() throws Exception {
		Manager.getInstance().init();
		Manager.getInstance().put("one", 1);
		assertEquals(1, Manager.getInstance().get("one"));
		assertTrue(List.of(Manager.getInstance().getNames()).contains("one"));
		// NamingManager's static calls below come after this init.
		new NamingManager().init();
		NamingManager.add("svc", "value");
		assertEquals("value", NamingManager.get("svc"));
		assertTrue(List.of(NamingManager.getNames()).contains("svc"));
		NamingManager.remove("svc");
		assertNull(NamingManager.get("svc"));
	}

	@Test
	void j11ExceptionKeepsBothTracesAndTime() {
		IllegalStateException cause = new IllegalStateException("inner cause");
		NotExistException e = new NotExistException(cause);
		String trace = e.readStackTrace();
		assertTrue(trace.contains("inner cause"), trace);
		assertTrue(trace.contains("IllegalStateException"), trace);
		// Requires four digits followed by two colon-separated groups of one or two digits, such
		// as "1234:5:67:".
		assertTrue(trace.matches("(?s).*\\d{4}:\\d{1,2}:\\d{1,2}:.*"), trace);
		assertInstanceOf(BaseException.class, e);
		assertTrue(BaseException.getStackTrace(new RuntimeException("plain")).contains("plain"));
	}
}
