package cn.meldetro.testsupport;

import java.io.IOException;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener (the pom names it): a test that has not ended after seven minutes has hung
 * (the longest takes under a minute; a wait of CardSteps.slow fails the test after six). Its JVM's
 * threads, with the locks they hold and wait for, are printed and saved as target/hang-Class.txt,
 * and the JVM stops, so that the run ends with the test named instead of waiting until CI's time
 * is up.
 */
public class HangWatch extends RunListener {
	/**
	 * Seven minutes, which is longer than the six-minute slow wait, so that wait fails the test
	 * first.
	 */
	private static final long LIMIT_SECONDS = 420;

	/**
	 * The thread is a daemon, so the timer never keeps the JVM alive after the tests end.
	 */
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "hang watch");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Only the latest test's timer is held. This relies on tests starting and finishing one at a
	 * time.
	 */
	private ScheduledFuture<?> running;

	@Override
	public void testStarted(Description test) {
		running = timer.schedule(() -> hung(test), LIMIT_SECONDS, TimeUnit.SECONDS);
	}

	@Override
	public void testFinished(Description test) {
		// With cancel(false), a dump that has already begun is not interrupted.
		if (running != null)
			running.cancel(false);
	}

	private static void hung(Description test) {
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		// This is null when no thread is deadlocked.
		long[] deadlocked = threads.findDeadlockedThreads();
		StringBuilder dump = new StringBuilder("HANG: " + test + " still runs after " + LIMIT_SECONDS + " s; deadlocked threads: "
				+ (deadlocked == null ? 0 : deadlocked.length) + "\n");
		// Both flags are true so that the held monitors and synchronizers are filled in for the
		// "holds" lines.
		for (ThreadInfo t : threads.dumpAllThreads(true, true)) {
			dump.append('"').append(t.getThreadName()).append("\" ").append(t.getThreadState());
			if (t.getLockInfo() != null)
				dump.append(" on ").append(t.getLockInfo()).append(" held by ").append(t.getLockOwnerName());
			dump.append('\n');
			for (StackTraceElement e : t.getStackTrace())
				dump.append("\tat ").append(e).append('\n');
			for (LockInfo l : t.getLockedMonitors())
				dump.append("\tholds ").append(l).append('\n');
			for (LockInfo l : t.getLockedSynchronizers())
				dump.append("\tholds ").append(l).append('\n');
		}
		try {
			// target must exist. A failed write is added to the dump, which is still printed.
			Files.write(Paths.get("target", "hang-" + test.getClassName() + ".txt"), dump.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			dump.append(e);
		}
		System.out.print(dump);
		System.out.flush();
		try {
			Thread.sleep(2000); // surefire passes the print on to the build's output
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// halt skips shutdown hooks, so a hook that hangs cannot keep the JVM running. Exit code
		// 3.
		Runtime.getRuntime().halt(3);
	}
}
