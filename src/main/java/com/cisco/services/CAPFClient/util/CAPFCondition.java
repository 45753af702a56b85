package com.cisco.services.CAPFClient.util;

/**
 * A flag that threads wait for. waitTrue(ms) returns true as soon as the flag is set, or false when
 * the time is up; an interrupt does not cut the wait short, it is kept for the caller afterwards.
 */
public final class CAPFCondition {

	private boolean state = false;

	public synchronized void set() {
		state = true;
		notifyAll();
	}

	public synchronized void reset() {
		// reset does not notify, so waiting threads keep waiting for set().
		state = false;
	}

	public synchronized boolean waitTrue(long timeout) {
		boolean interrupted = false;
		// The deadline is fixed once, so repeated wake-ups cannot stretch the total wait past
		// timeout.
		long end = System.currentTimeMillis() + timeout;
		long left = timeout;
		// A timeout of 0 or less never waits and just returns the current state.
		while (!state && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				// The interrupt is only remembered, and the loop goes on waiting for the time that
				// is left.
				interrupted = true;
			}
			// Recomputed after every wake-up, spurious ones included. The left > 0 test also keeps
			// wait(0) from being called, since that would block with no limit.
			left = end - System.currentTimeMillis();
		}
		if (interrupted)
			Thread.currentThread().interrupt();
		return state;
	}
}
