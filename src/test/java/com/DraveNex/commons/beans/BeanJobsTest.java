/*
 * Exercises the reflective CommonsBean helpers, saving and loading beans to files with and without
 * a key, and SerializeUtil. Person is a small BaseBean whose age accessors take and return
 * Integer, so values given by name as boxed Objects reach it. j03 creates the bean by class name,
 * sets and gets properties by name, copies them to another bean, and expects a refusal for a class
 * that is not a BaseBean. j04 checks that files saved with and without the boolean flag read back
 * under the matching key and fail without it. j05 checks that file and byte-array serialization
 * round trip and that copyObject returns a distinct equal object.
 */
package com.DraveNex.commons.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3-J5: beans, scrambled files and plain serialization. */
class BeanJobsTest {

	/** A bean of the test's. */
	public static class Person implements BaseBean {
		private String name;
		private int age;
		public String getName() { return name; }
		public void setName(String n) { name = n; }
		/**
		 * The field is an int while the accessors use Integer. The setter gets the boxed 7 from
		 * the Object array, and an age never set reads as 0.
		 */
		public Integer getAge() { return age; }
		public void setAge(Integer a) { age = a; }
		public boolean isEnabled() { return true; }
	}

	@Test
	void j03CreateGetSetAndCopy() throws Exception {
		BaseBean b = CommonsBean.create(Person.class.getName());
		// Property names are given as they follow get, set or is, with a capital first letter.
		CommonsBean.setter(b, new String[] {"Name", "Age"}, new Object[] {"Ann", 7});
		assertArrayEquals(new Object[] {"Ann", 7}, CommonsBean.getter(b, new String[] {"Name", "Age"}));
		assertArrayEquals(new Object[] {true}, CommonsBean.getter(b, new String[] {"Enabled"}));
		Person copy = new Person();
		CommonsBean.copy(b, copy);
		assertEquals("Ann", copy.getName());
		assertEquals(7, copy.getAge());
		// String does not implement BaseBean, so create is expected to throw AccessException.
		assertThrows(AccessException.class, () -> CommonsBean.create(String.class.getName()));
	}

	@Test
	void j04SaveAndLoadWithAndWithoutKey(@TempDir Path dir) throws Exception {
		Person p = new Person();
		p.setName("Bob");
		String plain = dir.resolve("plain.bean").toString();
		String keyed = dir.resolve("keyed.bean").toString();
		CommonsBean.save(plain, p);
		assertEquals("Bob", ((Person)CommonsBean.load(plain)).getName());
		// The file is saved with the flag form and read without it, then the other way round. Both
		// forms must therefore read and write the same keyed format for key "k".
		CommonsBean.save(true, "k", keyed, p);
		assertEquals("Bob", ((Person)CommonsBean.load("k", keyed)).getName());
		CommonsBean.save("k", keyed, p);
		assertEquals("Bob", ((Person)CommonsBean.load(true, "k", keyed)).getName());
		// Both a wrong key and no key must fail on the keyed file; any exception type passes.
		assertThrows(Exception.class, () -> CommonsBean.load("wrong", keyed));
		assertThrows(Exception.class, () -> CommonsBean.load(keyed));
	}

	@Test
	void j05PlainSerializationAndDeepCopy(@TempDir Path dir) throws Exception {
		ArrayList<String> list = new ArrayList<>(List.of("a", "b"));
		String name = dir.resolve("o.ser").toString();
		SerializeUtil.putSerialize(name, list);
		assertEquals(list, SerializeUtil.getSerialize(name));
		assertEquals(list, SerializeUtil.convertBinaryByObject(SerializeUtil.convertObjectByBinary(list)));
		ArrayList<?> copy = (ArrayList<?>)SerializeUtil.copyObject(list);
		assertEquals(list, copy);
		// The copy has equal content but is a different list instance.
		assertNotSame(list, copy);
	}
}
