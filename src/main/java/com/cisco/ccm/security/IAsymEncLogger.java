package com.cisco.ccm.security;

/**
 * Receives the messages of CCMAsymmetricEncryption; the CTI Provider implements it, Log4jAsymEncLogger
 * is the default.
 */
public interface IAsymEncLogger {

	/**
	 * Called only through CCMAsymmetricEncryption's helpers, which skip a null logger.
	 */
	void fatal(String msg);

	void info(String msg);

	void debug(String msg);
}
