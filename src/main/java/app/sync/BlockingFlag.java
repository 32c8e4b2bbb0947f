/*
 * One-way latch: await blocks under a shared lock until signal sets the flag and wakes all
 * waiters, or until the timeout passes. Nothing clears the flag, so once signaled every later
 * await returns true at once.
 */
package app.sync;

public class BlockingFlag {
	private final Object lock = new Object();
	private volatile boolean signaled = false;

	public BlockingFlag(boolean signaled) {
		this.signaled = signaled;
	}

	public boolean await(long timeoutMillis) throws InterruptedException {
		synchronized (lock) {
			final long startMillis = System.currentTimeMillis();
			while (!signaled) {
				lock.wait(timeoutMillis);
				if (System.currentTimeMillis() - startMillis >= timeoutMillis) {
					return false;
				}
			}
		}
		return true;
	}

	public void signal() {
		synchronized (lock) {
			signaled = true;
			// Wakes every waiting thread.
			lock.notifyAll();
		}
	}
}
