/*
 * Checks environment variable lookup against System.getenv, and command execution through
 * NativeCmd: output lines, exit codes, the working directory, an added environment entry, and
 * heavy output on the error stream. It also checks that $(NAME) in a file name is replaced for
 * random-access files and input streams. The tests need a POSIX shell and the HOME and PATH
 * variables.
 */
package com.DraveNex.commons.sys;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.io.IODef;
import com.DraveNex.commons.io.env.EnvFileInputStream;
import com.DraveNex.commons.io.env.EnvRandomAccessFile;
import com.DraveNex.commons.sys.cmd.NativeCmd;
import com.DraveNex.commons.util.UtilCom;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J7, J8 and J18: environment variables, OS commands and $(NAME) file names. */
class EnvironmentJobsTest {

	@Test
	void j07EnvironmentVariablesAreRead() throws Exception {
		GetEnvironment env = GetEnvironment.getInstance();
		// create loads the variables before get and getNames are used.
		env.create();
		assertEquals(System.getenv("HOME"), env.get("HOME"));
		assertTrue(List.of(env.getNames()).contains("PATH"));
		// Splits on any of the given delimiter chars and drops empty pieces, so the double space
		// between b and c gives no empty entry.
		assertEquals(List.of("a", "b", "c"), UtilCom.pauseString(" a\tb  c", " \t"));
	}

	@Test
	void j08NativeCmdOutputExitCodeAndDirectory(@TempDir Path dir) throws Exception {
		NativeCmd cmd = new NativeCmd();
		// Each output line comes back as one array element.
		assertArrayEquals(new String[] {"one two"}, cmd.execution(false, "echo one two"));
		assertEquals(0, cmd.getReturnCode());
		cmd.execution(false, new String[] {"sh", "-c", "exit 3"});
		assertEquals(3, cmd.getReturnCode());
		cmd.setDirectory(dir.toString());
		assertArrayEquals(new String[] {"one two"}, cmd.execution(false, "echo one two"));
		// toRealPath is needed because pwd prints the resolved directory, and the temporary path
		// may contain symbolic links.
		assertArrayEquals(new String[] {dir.toRealPath().toString()}, cmd.execution(false, "pwd"));
		// The third argument adds X=1 to the command's environment.
		assertArrayEquals(new String[] {"X=1"},
			cmd.execution(false, new String[] {"sh", "-c", "echo X=$X"}, new String[] {"X=1"}));
		// Much output on the error stream must not block the command.
		assertArrayEquals(new String[] {"done"}, assertTimeoutPreemptively(Duration.ofSeconds(10),
			() -> cmd.execution(false, new String[] {"sh", "-c", "head -c 300000 /dev/zero >&2; echo done"})));
	}

	@Test
	void j18EnvNamesExpandInFileNames(@TempDir Path dir) throws Exception {
		GetEnvironment.getInstance().create();
		String home = System.getenv("HOME");
		assertEquals(home + "/x.txt", IODef.convertEnvName("$(HOME)/x.txt"));
		// A file under a $(NAME) path: $(HOME) stands for the home directory part of the path.
		Path file = Files.createTempFile(new File(home).toPath(), "env", ".bin");
		try {
			String name = "$(HOME)/" + file.getFileName();
			// The $(HOME) name must open the same file that Files.createTempFile made. The seek to
			// 1 then reads back the second byte written.
			try (RandomAccessFile raf = new EnvRandomAccessFile(name, "rw")) {
				raf.write(new byte[] {1, 2, 3});
				raf.seek(1);
				assertEquals(2, raf.read());
			}
			assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file));
			try (EnvFileInputStream in = new EnvFileInputStream(name)) {
				assertEquals(1, in.read());
			}
		} finally {
			// Runs even when an assertion fails, so no temp file is left in the home directory.
			Files.delete(file);
		}
	}
}
