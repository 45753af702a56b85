package com.cisco.services.CAPFClient.util;

import com.cisco.services.CAPFClient.client.CAPFClientMgr;
import com.cisco.services.CAPFClient.protocol.CAPFMessage;
import com.cisco.services.tracing.TraceBlockingQueue;

/**
 * The CAPF messages waiting for the event handler thread, in arrival order. The queue outlives a
 * session: messages left when a handler thread stops are taken by the next session's thread.
 */
public final class CAPFMessageQueue {

	/**
	 * One queue shared by put and next. Its order is the arrival order the class comment relies
	 * on.
	 */
	private final TraceBlockingQueue queue = new TraceBlockingQueue();

	public void put(CAPFMessage message) throws InterruptedException {
		queue.put(message);
	}

	/** Waits for the next message; throws InterruptedException when the waiting thread is interrupted. */
	public CAPFMessage next() throws InterruptedException {
		// The cast holds because put accepts only CAPFMessage.
		return (CAPFMessage) queue.take();
	}

	/** Called by a handler thread that stops taking messages. */
	public void stop() throws InterruptedException {
		// Only traces how many messages remain. Nothing is removed, so those messages wait for the
		// next handler thread.
		if (CAPFClientMgr.OUT.capfDebugTraceEnabled())
			CAPFClientMgr.OUT.capfDebugTrace(this + ".stop: " + queue.size() + " messages left");
	}
}
