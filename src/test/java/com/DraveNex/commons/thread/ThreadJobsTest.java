/*
 * Runs the library's thread types through a small Job that counts its calls and records its
 * inputs, its thread priority and its thread name. The tests cover a loop thread that pauses and
 * resumes, a timer thread, a one-shot thread, the pool, and the manager's state lookup and exit
 * request. They also cover a lock that times out, a map whose entries expire, and a data monitor.
 * Thread support is started once before all tests, and the results are observed by polling through
 * waitFor.
 */
package com.DraveNex.commons.thread;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.util.DataMonitorBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J38-J45: the thread jobs, each through a small ExecutionThread of the test's. */
class ThreadJobsTest {

	@BeforeAll
	static void start() {
		com.DraveNex.Start.threads();
	}

	/** Counts its calls and records what it is given. */
	static class Job extends ExecutionThread {
		/**
		 * Written on the job's thread and read by the test thread, hence the atomic and volatile
		 * fields.
		 */
		final AtomicInteger runs = new AtomicInteger();
		final AtomicInteger stops = new AtomicInteger();
		final List<Object> inputs = new CopyOnWriteArrayList<>();
		volatile boolean exited;
		volatile int priority;
		volatile String name;
		/**
		 * Records the input, so a one-shot run that calls init and then execution records it
		 * twice.
		 */
		protected void init(Object in) { inputs.add(String.valueOf(in)); }
		protected void execution(Object in) throws ExecutionException {
			inputs.add(String.valueOf(in));
			priority = Thread.currentThread().getPriority();
			name = Thread.currentThread().getName();
			runs.incrementAndGet();
			// The short sleep keeps a loop thread from spinning and gives the pause checks time to
			// land.
			try { Thread.sleep(5); } catch (InterruptedException e) { }
		}
		protected void stop(Object in) { stops.incrementAndGet(); }
		protected void exit(Object in) { exited = true; }
	}

	/**
	 * Polls for up to 500 × 10 ms, about 5 s. The final assertion makes a timed-out wait fail the
	 * test.
	 */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 500 && !cond.call(); i++) Thread.sleep(10);
		assertTrue(cond.call());
	}

	@Test
	void j38LoopThreadRunsPausesResumesAndEnds() throws Exception {
		Job job = new Job();
		LoopThread t = new LoopThread(job);
		t.startThread();
		waitFor(() -> job.runs.get() >= 3);
		t.stopLoop();
		waitFor(() -> job.stops.get() >= 2);
		int paused = job.runs.get();
		Thread.sleep(100);
		// Allows one run that was already under way when the pause came.
		assertTrue(job.runs.get() <= paused + 1);
		t.stopLoop();
		waitFor(() -> job.runs.get() >= paused + 3);
		t.exitThread();
		waitFor(() -> job.exited);
		t.destroyThread();
	}

	@Test
	void j39TimerThreadRunsOnItsInterval() throws Exception {
		Job job = new Job();
		TimerThread t = new TimerThread(job, 100L);
		long start = System.currentTimeMillis();
		t.startThread();
		waitFor(() -> job.runs.get() >= 3);
		// Three runs on a 100 ms interval span at least two intervals; the bound of 180 leaves 20
		// ms of slack.
		assertTrue(System.currentTimeMillis() - start >= 180);
		t.exitThread();
		waitFor(() -> job.exited);
		t.destroyThread();
	}

	@Test
	void j40OneThreadJobGetsItsInputAndPriority() throws Exception {
		Job job = new Job();
		OneThread.createInstance(false, Thread.MIN_PRIORITY + 1, job, "payload");
		waitFor(() -> job.exited);
		// One "payload" comes from init and one from execution.
		assertEquals(List.of("payload", "payload"), job.inputs);
		assertEquals(Thread.MIN_PRIORITY + 1, job.priority);
	}

	@Test
	void j41FreshThreadPoolRunsTwoJobs() throws Exception {
		ThreadPool pool = new ThreadPool();
		pool.create();
		Job a = new Job(), b = new Job();
		assertTrue(pool.execThread(a, "a"));
		assertTrue(pool.execThread(b, "b"));
		waitFor(() -> a.runs.get() == 1 && b.runs.get() == 1);
		assertTrue(a.inputs.contains("a") && b.inputs.contains("b"));
		pool.clear();
	}

	@Test
	void j42ManagerListsStateAndStopsOnExitThread() throws Exception {
		Job job = new Job();
		LoopThread t = new LoopThread(job);
		t.startThread();
		waitFor(() -> job.name != null);
		// The name recorded inside the job is the key for the ThreadManager lookups.
		String name = job.name;
		ThreadState state = ThreadManager.getInstance().getState(name);
		assertNotNull(state);
		assertFalse(state.isEndThread());
		assertTrue(List.of(ThreadManager.getInstance().getNames()).contains(name));
		assertFalse(ThreadManager.getInstance().getExitThread(name));
		Thread.sleep(100);
		assertFalse(job.exited, "isExit() must not stop a thread that was not asked to stop");
		// Only this explicit request ends the thread; the 100 ms wait before it shows that the
		// thread keeps running without one.
		ThreadManager.getInstance().exitThread(name);
		waitFor(() -> job.exited);
		assertTrue(ThreadManager.getInstance().getExitThread(name));
		t.destroyThread();
	}

	@Test
	void j43TimerLockTimesOutWithDeadLockException() throws Exception {
		Synchronized sync = new Synchronized(300);
		TimerLock.get().lock(sync);
		List<Throwable> seen = new CopyOnWriteArrayList<>();
		Thread other = new Thread(() -> {
			try { TimerLock.get().lock(sync); } catch (Throwable e) { seen.add(e); }
		});
		other.start();
		// The second lock on the held Synchronized, built with 300, must fail with
		// DeadLockException rather than wait forever.
		other.join(5000);
		assertEquals(1, seen.size());
		assertInstanceOf(DeadLockException.class, seen.get(0));
		TimerLock.get().unlock(sync);
		// After unlock the same object can be locked again.
		TimerLock.get().lock(sync);
		TimerLock.get().unlock(sync);
	}

	@Test
	void j44TObjectManagerDropsAValueAfterItsTime() throws Exception {
		TObjectManager man = new TObjectManager(60001L);
		man.put("k", "v");
		assertEquals("v", man.get("k"));
		assertEquals(1, man.size());
		// The shortest period create() accepts is a minute; the test shortens it for its entry.
		java.lang.reflect.Field f = TObjectManager.class.getDeclaredField("m_timer");
		f.setAccessible(true);
		// Only entries put after this change are expected to expire; "k" must still be present
		// after "short" is dropped.
		f.setLong(man, 200L);
		man.put("short", "x");
		// get() renews the deadline, so the test watches size() until the entry is dropped.
		waitFor(() -> man.size() == 1);
		assertNull(man.get("short"));
		assertEquals("v", man.get("k"));
		man.clear();
	}

	@Test
	void j45DataMonitorCallsMoniterWithRegisteredObjects() throws Exception {
		List<Object> seen = new CopyOnWriteArrayList<>();
		DataMonitorBase mon = new DataMonitorBase() {
			// Called by the monitor, built with 50, each time it fires; it collects the objects
			// registered under "name".
			public void moniter() throws ExecutionException {
				Object[] objs;
				try { objs = get("name"); } catch (Exception e) { throw new ExecutionException(e); }
				if (objs != null) seen.addAll(List.of(objs));
			}
		};
		mon.create(50);
		mon.add("name", "watched");
		waitFor(() -> seen.contains("watched"));
		mon.clear();
	}
}
