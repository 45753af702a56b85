package com.cisco.services.CAPFClient.client.implementation;

import com.cisco.services.CAPFClient.protocol.CAPFMessage;
import com.cisco.services.CAPFClient.protocol.UnknownMessageException;

/**
 * Receives a CAPF session's messages: from the receive thread (handleMessage), then from the queue
 * on the event handler thread (handleMessageFromQueue).
 */
interface MessageHandler {

	void sessionStarted(Object session);

	void sessionEnded(Object session);

	/**
	 * This is called on the receive thread. Throwing UnknownMessageException makes the thread skip
	 * the message and keep reading.
	 */
	void handleMessage(Object session, CAPFMessage message) throws UnknownMessageException, InterruptedException;

	void handleMessageFromQueue(CAPFMessage message);
}
