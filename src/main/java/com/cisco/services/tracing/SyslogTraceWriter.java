package com.cisco.services.tracing;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * SyslogTraceWriter is a TraceWriter for doing syslog tracing
 */
public final class SyslogTraceWriter extends BaseTraceWriter
{
	/** UDP socket we'll send the trace messages with. */
	private DatagramSocket socket;
	
	/** The port number of the remote server. */
	private int serverPort;
	
	/** The InetAddress for the remote server. */
	private InetAddress collectorAddress;
	
	/** We'll treat these local host strings specially to prevent DNS lookup. */
	private static String LOCAL_HOST_BY_NAME = "localhost";
	/**
	 * Both forms resolve through InetAddress.getLocalHost() instead of a name lookup.
	 */
	private static String LOCAL_HOST_BY_NUMBER = "127.0.0.1";


	/**
	 * Constructor that turns on trace levels zero to 6.
	 * @param port The remote port
	 * @param collector The name or IP string of the remote server.
	 */
	public SyslogTraceWriter( int port, String collector )
	{
		// Enables levels 0..6, leaving 7 off.
		this( port, collector, 6 );
	}
	
	/**
	 * Constructor that sets all trace levels from zero to the specified level.
	 * @param port The remote port
	 * @param collector The name or IP string of the remote server.
	 * @param maxTraceLevel The maximum trace level to set.
	 */
	public SyslogTraceWriter( int port, String collector, int maxTraceLevel )
	{
		super( maxTraceLevel, "com.cisco.services.tracing.SyslogTraceWriter", "TraceWriter to trace to Syslog"  );

		// Any failure here is swallowed, including a null collector. The socket or address can
		// then stay null, and later sends fail inside doPrintln's try.
		try {
			// Get DatagramSocket
			socket = new DatagramSocket();
			this.serverPort = port;

			// Get InetAddress
			if ( collector.equalsIgnoreCase( LOCAL_HOST_BY_NAME ) || collector.equalsIgnoreCase( LOCAL_HOST_BY_NUMBER )) {
				collectorAddress = InetAddress.getLocalHost();
			}
			else {
				collectorAddress = InetAddress.getByName( collector );
			}
		}
		catch ( Exception e ) {
			e.getCause();
		}
	}

	/**
	 * Constructor that sets trace levels from array of acceptable trace levels.
	 * @param port The remote port
	 * @param collector The name or IP string of the remote server.
	 * @param traceLevels an integer array - of any length but all elements between 0 and 7
	 * 						otherwise they're ignored.
	 */
	public SyslogTraceWriter( int port, String collector, int[] traceLevels )
	{
		// setTraceLevels replaces the level 0 this enables with the array's levels.
		this( port, collector, 0 );
		setTraceLevels( traceLevels );
	}

	/**
	 * Closes this Trace writer.
	 */
	public void doClose()
	{
		// The null check lets this run when socket creation failed.
		if ( socket != null ) {
			socket.close();
			socket = null;
		}
	}
	
	/**
	 * Sends the passed in message to the syslog collector prefixed
	 * with the message number.
	 */
	protected void doPrintln( String message, int messageNumber )
	{
		byte[] bytesToSend = getBytes( message, messageNumber );
		DatagramPacket packet = 
			new DatagramPacket(bytesToSend, 
				bytesToSend.length, 
				collectorAddress,
				serverPort );
		try {
			// Send errors are swallowed, so a failed datagram is dropped without notice.
			socket.send( packet );
		}
		catch ( Exception e ) {
			e.getCause();
		}
	}

	/**
	 * Prefixes the messageNumber and colon onto the first line of the message,
	 * drops the other lines, appends a NUL terminator and converts it to bytes.
	 */
	private static byte[] getBytes( String message, int messageNumber )
	{
		StringBuffer buffer = new StringBuffer();
		// The tokenizer skips empty tokens, so leading CR/LF characters are passed over. For
		// example, "\r\nabc\ndef" with number 5 becomes "5: abc\0".
		StringTokenizer st = new StringTokenizer( message, "\r\n" );
		buffer.append( messageNumber + ": " );
		// An empty message still sends "<number>: " and the NUL.
		if ( st.hasMoreTokens() ) {
			buffer.append(st.nextToken());
		}
		buffer.append('\0');
		// Encodes with the platform default charset.
		return buffer.toString().getBytes();
	}

	public static void main( String[] args )
	{
		// Only severities 0..5 are sent, so 6 and 7 are filtered out.
		int MAX_LEVEL = 5;
		int port = 514;
		
		String message1 = "May 26 14:41:46.537 PDT %TEST-TESTIMPL-";
		String message2 = "-UNK:SyslogTraceWriter: Hello World";
		// The first argument is the port and the second is the collector host.
		if ( args.length > 0 ) port = Integer.parseInt( args[0] );
		SyslogTraceWriter stw = new SyslogTraceWriter( port, args.length > 1 ? args[1] : LOCAL_HOST_BY_NAME, MAX_LEVEL );
		for( int i = 0; i <= 7; i++ ) {
			String message = message1 + i + message2;
			System.out.println( message );
			stw.println( message, i );
		}
	}
}
