/*
 * Saves a user table to a file in the background, reloads it into a new engine and checks the
 * users, the passwords, the root user and the login limits. It then renews a password in a tight
 * loop for 2 s while the second engine runs with a 1 ms autosave argument, and fails if that
 * caller does not finish.
 */
package com.DraveNex.commons.sys.user;

import static org.junit.jupiter.api.Assertions.*;


import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J10: the persisted user table with login limits. */
class UserTableJobTest {

	@Test
	void j10UsersPersistAndLoginsAreLimited(@TempDir Path dir) throws Exception {
		// Starts the library's thread support before any engine is created.
		com.DraveNex.Start.threads();
		String file = dir.resolve("users.dat").toString();
		UserManagerEngine man = new UserManagerEngine();
		man.create(file, 100L);
		// Alice can hold one login at a time: the second addUserCount below throws until
		// removeUserCount frees the slot.
		man.addUser("alice", "secret", false, false, 1, null);
		man.addUser("bob", "pw");
		// Polls for up to 3 s until the file appears, then waits 300 ms more so that the save can
		// finish before clear.
		for (int i = 0; i < 300 && !Files.exists(Path.of(file)); i++) Thread.sleep(10);
		Thread.sleep(300);
		man.clear();
		// Read as ISO-8859-1 so that every byte maps to one char; the password must not appear in
		// plain form.
		assertFalse(new String(Files.readAllBytes(Path.of(file)), "ISO-8859-1").contains("secret"));
		UserManagerEngine again = new UserManagerEngine();
		again.create(file);
		assertTrue(again.isUser("alice"));
		assertEquals("secret", again.getPasswd("alice"));
		assertTrue(java.util.List.of(again.getUsers()).containsAll(java.util.List.of("alice", "bob", UserManagerEngine.ROOT_USER)));
		again.addUserCount("alice");
		assertThrows(LoginException.class, () -> again.addUserCount("alice"));
		again.removeUserCount("alice");
		again.addUserCount("alice");
		again.clear();
		UserManagerEngine busy = new UserManagerEngine();
		busy.create(dir.resolve("busy.dat").toString(), 1L);
		busy.addUser("carol", "pw");
		Thread caller = new Thread(() -> {
			try {
				for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
					busy.renewPasswd("carol", "p" + end);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		caller.setDaemon(true);
		caller.start();
		// A caller that is still alive after 10 s means the renewals got stuck against the
		// autosave.
		caller.join(10000);
		assertFalse(caller.isAlive(), "updating users while the autosave runs deadlocked");
		busy.clear();
	}
}
