package com.cisco.ccm.security;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logs the messages of CCMAsymmetricEncryption through log4j.
 */
public class Log4jAsymEncLogger implements IAsymEncLogger {

	/**
	 * Named after CCMAsymmetricEncryption, so that class's log settings govern these messages; all
	 * instances share this logger.
	 */
	private static final Logger log = LogManager.getLogger(CCMAsymmetricEncryption.class);

	public void fatal(String msg) {
		log.fatal(msg);
	}

	public void info(String msg) {
		log.info(msg);
	}

	public void debug(String msg) {
		log.debug(msg);
	}
}
