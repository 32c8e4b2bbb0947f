/*
 * Two threads wait on one unsignalled flag at the same time, and a single signal must release
 * both, with each await returning true.
 */
package app.sync;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** The start-up gate that the screens and the widget wait on together. */
public class BlockingFlagTest {
	@Test
	public void oneSignalOpensTheGateForEveryWaiter() throws Exception {
		BlockingFlag flag = new BlockingFlag(false);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		// Each wait is bounded, so a missing signal ends the test instead of hanging it.
		Future<Boolean> first = pool.submit(() -> flag.await(2000));
		Future<Boolean> second = pool.submit(() -> flag.await(2000));
		// The pause gives both threads time to start waiting, so the signal reaches threads that
		// are already blocked.
		Thread.sleep(300);
		flag.signal();
		assertTrue(first.get());
		assertTrue(second.get());
		pool.shutdown();
	}
}
