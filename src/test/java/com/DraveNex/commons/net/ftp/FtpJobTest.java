/*
 * Runs FTPClient against a vsftpd process started with a generated config on loopback, with one
 * fixed passive port and active mode also allowed. BeforeAll skips the class when the binary or
 * the local user is missing. Otherwise it switches the default time zone, makes a temporary root
 * every user can write to, writes the config, starts the server and waits for it to listen. The
 * test runs one sequence in passive mode and then in active mode: upload, list, size, date, mode
 * change, download, rename, mkdir, delete and a refused download. AfterAll stops the server and
 * restores the zone.
 */
package com.DraveNex.commons.net.ftp;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.DraveNex.commons.exception.AccessException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J35: the FTP client against a real vsftpd on 127.0.0.1, started here with its own config.
 * The login is the local user .ci/run creates (dravenexftp); without vsftpd or that user the
 * test is skipped.
 */
class FtpJobTest {

	static final String USER = "dravenexftp", PASS = "ftp-pass-1";
	static Path root;
	static Process server;
	static int port;
	static TimeZone zone;

	/**
	 * The port is free only when checked, since the socket is closed before vsftpd binds it.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		// A failed assumeTrue in BeforeAll aborts the class, so its test is reported as skipped
		// rather than failed.
		assumeTrue(new File("/usr/sbin/vsftpd").canExecute(), "vsftpd is not installed");
		assumeTrue(new ProcessBuilder("id", USER).start().waitFor() == 0, "no user " + USER);
		// MDTM answers in UTC, whatever the client's zone.
		zone = TimeZone.getDefault();
		// Tokyo is nine hours from UTC, so a client that read the MDTM reply as local time would
		// fail the date comparison below.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		root = Files.createTempDirectory("ftp");
		// The FTP login is a different local user, so the root must be writable by others.
		Files.setPosixFilePermissions(root, java.nio.file.attribute.PosixFilePermissions.fromString("rwxrwxrwx"));
		port = freePort();
		// The config uses this one port as both the minimum and the maximum, so every passive
		// transfer uses it.
		int pasv = freePort();
		// The config sits beside the root, not inside it, so it never appears in the listings.
		Path conf = root.resolveSibling(root.getFileName() + ".conf");
		// background=NO keeps vsftpd in the foreground, so the started Process is the server
		// itself and destroy stops it.
		Files.writeString(conf, String.join("\n",
			"listen=YES", "listen_ipv6=NO", "listen_address=127.0.0.1", "listen_port=" + port,
			"background=NO", "anonymous_enable=NO", "local_enable=YES", "write_enable=YES",
			"chmod_enable=YES", "local_umask=022", "local_root=" + root, "pam_service_name=vsftpd",
			"pasv_enable=YES", "pasv_address=127.0.0.1", "pasv_min_port=" + pasv, "pasv_max_port=" + pasv,
			"port_enable=YES", "connect_from_port_20=NO", "seccomp_sandbox=NO", "xferlog_enable=NO",
			"secure_chroot_dir=/var/run/vsftpd/empty", "dirlist_enable=YES", ""));
		server = new ProcessBuilder("/usr/sbin/vsftpd", conf.toString()).inheritIO().start();
		// Tries up to 100 connections 50 ms apart, about 5 seconds, and the first connection that
		// succeeds ends the setup.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		fail("vsftpd did not start");
	}

	@AfterAll
	static void stopServer() {
		// Both fields stay null when the class was skipped before they were set.
		if (server != null) server.destroy();
		if (zone != null) TimeZone.setDefault(zone);
	}

	@Test
	void j35FtpClientPassiveAndActive() throws Exception {
		byte[] data = "ftp data\nline two\n".getBytes("UTF-8");
		// A file the login cannot read: the server answers RETR with 550.
		Files.write(root.resolve("secret.txt"), data);
		// Mode 000 removes every permission from the file.
		Files.setPosixFilePermissions(root.resolve("secret.txt"), java.nio.file.attribute.PosixFilePermissions.fromString("---------"));
		for (boolean pasv : new boolean[] {true, false}) {
			String name = pasv ? "p.txt" : "a.txt";
			FTPClient ftp = new FTPClient();
			// The first argument selects passive mode; false runs the same steps in active mode.
			ftp.open(pasv, "127.0.0.1", port, USER, PASS);
			assertTrue(ftp.isOpen());
			assertEquals(pasv, ftp.isPasv());
			assertNotNull(ftp.getSystem());
			ftp.send(name, new ByteArrayInputStream(data));
			assertTrue(ftp.moveList("."));
			assertTrue(List.of(ftp.getListFiles()).contains(name));
			assertEquals(data.length, ftp.getSize(name));
			// Both sides are cut to whole seconds, because an MDTM reply carries no fractions.
			assertEquals(Files.getLastModifiedTime(root.resolve(name)).toMillis() / 1000, ftp.getDate(name) / 1000);
			// Permissions are written one Unix digit a hex digit: 0x640 is mode 640.
			assertTrue(ftp.setOwner(name, 0x640));
			assertEquals(0x640, ftp.getOwner(name));
			assertEquals("rw-r-----", java.nio.file.attribute.PosixFilePermissions.toString(
				Files.getPosixFilePermissions(root.resolve(name))));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ftp.receive(name, out);
			assertArrayEquals(data, out.toByteArray());
			assertTrue(ftp.changeName(name, "r-" + name));
			assertArrayEquals(data, Files.readAllBytes(root.resolve("r-" + name)));
			assertTrue(ftp.mkdir("d-" + name));
			assertTrue(Files.isDirectory(root.resolve("d-" + name)));
			assertTrue(ftp.moveList("."));
			assertTrue(ftp.delete("r-" + name));
			assertFalse(Files.exists(root.resolve("r-" + name)));
			// The preemptive 20-second limit makes a transfer that hangs after the refusal fail
			// the test instead of blocking it.
			assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> assertThrows(AccessException.class, () -> ftp.receive("secret.txt", new ByteArrayOutputStream())));
			ftp.close();
			assertFalse(ftp.isOpen());
		}
		// A wrong password must make open fail; any exception type passes.
		assertThrows(Exception.class, () -> new FTPClient().open("127.0.0.1", port, USER, "wrong"));
	}
}
