package com.cisco.services.tracing;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * LogFileTraceWriter is a TraceWriter for doing log file tracing
 * One creates one of these many ways... can specify a base and
 * extension for the file names, the maximum number of files to
 * be used for rotation, and the maximum size of a file.
 * Rotation always proceeds from 1 to maxFiles in a cycle.
 * The first file created with a LogFileTraceWriter of a particular
 * path/dirname-base/filename-base/extension configuration will be numbered 1.
 * 
 * The trace writer may be configured to target new log files in different
 * locations.  Specifying the dirNameBase parameter with useSameDir set to
 * false will create a directory in the specified path with a name representing
 * dirNameBase followed by '_' followed by the next integer higher than any
 * existing directories in this path matching this pattern.
 * 
 * If a non-existent path is given, this constructor will attempt to create it;
 * if that fails or the path is not writable, the current working directory is used.
 */
public final class LogFileTraceWriter extends BaseTraceWriter
{
	/**
	 * How far away from maxFileSize the trace writer will set
	 * its rollover threshold.
	 */
	public static final int ROLLOVER_THRESHOLD = 1024;
	
    /** Permitted minimum number of log files to rotate */
    public final static int MIN_FILES = 2;
    
    /** Permitted minimum size of log file */
    public final static int MIN_FILE_SIZE = 10*1024;
    
    /** 
     * Numbered dirs are created with name pattern 
     * DirNameBase + DIR_BASE_NAME_NUM_SEPERATOR +
     * Integer.toString( directoryNum + 1 )
     */
    public final static char DIR_BASE_NAME_NUM_SEPERATOR = '_';

    /** Default file name base */
    public final static String DEFAULT_FILE_NAME_BASE = "trace";
    
    /** Default file name extension */
    public final static String DEFAULT_FILE_NAME_EXTENSION = "log";
    
    /** Destination we're using, 'dirName' is included in here */
    private final String destination;

    /** The maximum number of files to keep around. */
    private int maxFiles;
    
    /** The maximum size of a log file. */
    private int maxFileSize;
    
    /** When it comes time to get a new file we use thesholdFileSize.
     * 	thresholdFileSize = maxFileSize - ROLLOVER_THRESHOLD
     */
    private int thresholdFileSize;
    
    /** The number of digits for numbered file suffix. */
    private int numSuffixDigits;
    
    /** The current file number suffix being used. */
    private int curFileNum = 0;
    
    /** A FileOutputStream for current log file. */
    private FileOutputStream curFile = null;

    /** A writer so we can print strings */
    private PrintWriter curWriter = null;
    
    /** Keeps track of how big the current file is. */
    private int curFileSize = 0;
    
    /** The base prefix of the file names being used. */
    private String fileNamePrefix;

    /** The suffix of the file names being used. */
    private String fileNameSuffix;
    
    /** Holds the index of the last used log file, persisted in the index file. */
    private final Properties indexProperty;
    
    /** An optional header that may be written to the beginning of log files */
    private String header = null;

    /** A separate thread that handles the trace message outputting to the file. */
    private LogFileTraceWriteThread logFileTraceWriteThread = null;

    /** Indicates if the trace messages are written to the log files from a separate background thread. */
    private boolean blnUseLogFileTraceWriteThread = true;

    /**
     * Constructor for LogFileTraceWriter. Writes to the current directory.
     * @param fileNameBase
     * @param fileNameExtension
     * @param maxFiles
     * @param maxFileSize
     * @throws IOException
     */
    public LogFileTraceWriter( String fileNameBase, String fileNameExtension,
                               int maxFiles, int maxFileSize ) throws IOException
    {
        this( "." /* .log location */ , null /* dirNameBase */ ,
            fileNameBase, fileNameExtension, maxFiles, maxFileSize, 7, true /* useSameDir */ );
    }

    /**
     * Constructor for LogFileTraceWriter. Gives access to that aggregate destination selection
     * @param fileNameBase
     * @param fileNameExtension
     * @param maxFiles
     * @param maxFileSize
     * @throws IOException
     */
    public LogFileTraceWriter( String path, String dirNameBase, String fileNameBase,
        String fileNameExtension, int maxFiles, int maxFileSize, boolean useSameDir )
            throws IOException
    {
        this( path, dirNameBase,
            fileNameBase, fileNameExtension, maxFiles, maxFileSize, 7, useSameDir );
    }

    /**
     * Constructor specifying a fileNameBase, extension, max files, and max file size
     * @param fileNameBase
     * @param fileNameExtension
     * @param maxFiles
     * @param maxFileSize
     */
    public LogFileTraceWriter( String path, String dirNameBase, String fileNameBase,
        String fileNameExtension, int maxFiles, int maxFileSize, int maxTraceLevel,
            boolean useSameDir ) throws IOException
    {
        super( maxTraceLevel, "com.cisco.tracing.LogFileTraceWriter",
            "TraceWriter to trace to a rotating log file. " );

        if ( isBlankOrNull( fileNameBase )) {
            fileNameBase = DEFAULT_FILE_NAME_BASE;
        }

        if( isBlankOrNull( fileNameExtension )) {
            fileNameExtension = DEFAULT_FILE_NAME_EXTENSION;
        }
        if ( fileNameExtension.charAt( 0 ) != '.' ) {
            fileNameExtension = "." + fileNameExtension;
        }

        if( maxFiles > MIN_FILES ) {
            this.maxFiles = maxFiles;
        }
        else {
            this.maxFiles = MIN_FILES;
        }

        if ( maxFileSize > MIN_FILE_SIZE ) {
            this.maxFileSize = maxFileSize;
        }
        else {
            this.maxFileSize = MIN_FILE_SIZE;
        }

        path = createPath( path );
        destination = createDestination( path, dirNameBase, useSameDir );

        thresholdFileSize = this.maxFileSize - ROLLOVER_THRESHOLD;
        numSuffixDigits = Integer.toString( maxFiles ).length();
        indexProperty = new Properties();
        
        try {
            fileNamePrefix = destination + "/" + fileNameBase;
            fileNameSuffix = fileNameExtension;
            rotate();          
        }
        catch ( IOException ioel )
        {
            ioel.getCause();
            fileNamePrefix = destination + "/" + DEFAULT_FILE_NAME_BASE;
            fileNameSuffix = "." + DEFAULT_FILE_NAME_EXTENSION;
            rotate();
        }
    }
    
    private String createPath( String path )
    {
        try {
            File baseDir = new File( path );
            if ( !baseDir.exists() ) {
                if ( !baseDir.mkdirs() ) {
                    path = ".";
                }
            }
            else {
                if ( !baseDir.canWrite() ) path = ".";
            }
        }
        catch ( NullPointerException el )
        {
            el.getCause();
            path = ".";
        }
        return path;
    }

    private String createDestination( String path, String dirName, boolean sameDir )
    {
        if ( isBlankOrNull( dirName )) {
            return path;
        }

        // A directory is to be created
        if ( sameDir ) {
            File dirFile = new File( path, dirName );
            if ( dirFile.exists() ) {
                return path + "/" + dirName;
            }
            if ( dirFile.mkdirs() ) {
                return path + "/" + dirName;
            }
            return path;
        }
        else {
            File pathFile = new File( path );
            String[] dirsInPath = pathFile.list( new MySearch( dirName ));
            int max = 0;
            if ( dirsInPath != null ) {
                for ( int i = 0; i < dirsInPath.length; i++ )
                {
                    try {
                        int dirNumber = Integer.parseInt( dirsInPath[i].substring(
                            dirName.length() + 1, dirsInPath[i].length() ) );
                        if ( dirNumber > max ) max = dirNumber;
                    }
                    catch( NumberFormatException e)
                    {
                        e.getCause();
                    }
                }
                max++;
            }

            dirName = dirName + DIR_BASE_NAME_NUM_SEPERATOR +
                Integer.toString( max );

            File dirFile = new File(pathFile, dirName);
            if (dirFile.mkdir()) {
                return path + "/" + dirName;
            }
            return path;
        }
    }

    /**
     * Shutdown this Trace writer.
     */
    protected void doClose()
    {
    	// stop the background writer first, so that it writes out what is queued
    	setLogFileTraceWriteThread(false);
    	// close the current log file writer
    	try{
    		curWriter.close();
    	}catch (Exception e){
    		e.getCause();
    	}
    }

	/**
	 * Performs a flush on the underlying PrintWriter.
	 */
	protected void doFlush()
	{
		try{
			curWriter.flush();
		}catch (Exception e){
			e.getCause();
		}
	}
    
    /**
     * Writes the passed in message to the current log file prefixed
     * with the message number, either directly or through the
     * trace message thread.
     */
    protected void doPrintln( String message, int messageNumber )
        {
		int intMsglen = 0;
		String strMsgPrint = "";

        try {
			// print message
			strMsgPrint = Integer.toString(messageNumber) + ": " + message;

        		intMsglen = strMsgPrint.getBytes().length + System.lineSeparator().length();

        		// check if trace message will be buffered
			if (blnUseLogFileTraceWriteThread && logFileTraceWriteThread != null){
				logFileTraceWriteThread.sendTraceMessage(strMsgPrint);
			} else {
				if (logFileTraceWriteThread == null){
				}

				// if needed, perform file rotation
				if ((intMsglen + curFileSize) > thresholdFileSize){
					rotate();
				}

				// update file size
				curFileSize += intMsglen;

				// write message to file
				curWriter.println(strMsgPrint);
			}
        }
        catch ( IOException ioex )
        {
        	ioex.getCause();
        }
    }
    
    public String getFileNameBase() {
        return this.fileNamePrefix;
    }
    
    public String getFileExtension() {
        return this.fileNameSuffix.substring( 1 );
    }

    public int getMaxFiles()
    {
        return maxFiles;
    }
    
    public void setMaxFiles( int num ) {
        maxFiles = num;
        numSuffixDigits = Integer.toString( num ).length();
    }

    public int getMaxFileSize()
    {
        return maxFileSize;
    }
    
    public void setMaxFileSize( int size ) {
        maxFileSize = size;
        thresholdFileSize = maxFileSize - ROLLOVER_THRESHOLD;
    }

    public int getCurrentFile()
    {
        return curFileNum;
    }

	/**
	 * Sets boolean indicating if the class uses a separate thread to process trace messages.
	 */
	public void setLogFileTraceWriteThread(boolean blnUseThread){
		// set flag indicating if the class uses a separate thread to process trace messages
		this.blnUseLogFileTraceWriteThread = blnUseThread;
		if (blnUseLogFileTraceWriteThread){
			if (this.logFileTraceWriteThread == null){
				// create new trace message thread
				this.logFileTraceWriteThread = new LogFileTraceWriteThread();

				// start the trace message thread
				this.logFileTraceWriteThread.start();
			}
		} else if (this.logFileTraceWriteThread != null){
			try{
				// send the TraceWriteThread shutdown signal
				this.logFileTraceWriteThread.shutdown();
			} catch (Exception e) {
			} finally {
				this.logFileTraceWriteThread = null;
			}
		}
	}

    /**
     * Method for setting an optional header to be written to the beginning of log files.
     * Note that if the header is set after files have been rotated the header
     * will not be added to earlier files.
     * @param header
     */
    public void setHeader( String header ) {
        this.header = header;
        writeHeader();
    }

    /**
     * Getter method for optional header text.
     * @return
     */
    public String getHeader() {
        return this.header;
    }

    /**
     * Utility method for writing an optional header.
     */
    private synchronized void writeHeader()
    {
        if ( header == null || curWriter == null ) {
            return;
        }
        else if ( curFileSize == 0 ) {
            curWriter.println( header );
            curFileSize += header.length();
        }
    }

    private void prepareRotate()
    {
        // Part one - Get the current log file number from index file.
        InputStream theStreamIn = null;
        try {
            theStreamIn =
                    new DataInputStream( new FileInputStream( fileNamePrefix + ".index" ));
            indexProperty.clear();
            indexProperty.load( theStreamIn );

            try {
                curFileNum = Integer.parseInt(( String )indexProperty.get( "indexOfLastLogFile" ));
            }
            catch ( Exception exp )
            {
                curFileNum = maxFiles;
                exp.getCause();
            }
        }
        catch ( IOException e )
        {
            e.getCause();
        }
        finally {
            if ( theStreamIn != null ) {
                try {
                    theStreamIn.close();
                }
                catch ( Exception e )
                {
                    e.getCause();
                }
            }
        }

        // Part two
        curFileNum++;
        if ( curFileNum > maxFiles ) {
            curFileNum = 1;
        }
        curFileSize = 0;

        // Part three
        try {
            indexProperty.put( "indexOfLastLogFile", "" + curFileNum );
            FileOutputStream indexOut = new FileOutputStream( fileNamePrefix + ".index" );
            try {
                indexProperty.save( indexOut,
                        "LogFileTraceWriter - DO NOT EDIT" );
            }
            finally {
                indexOut.close();
            }
        }
        catch ( IOException e )
        {
            e.getCause();
        }
        if ( theStreamIn != null ) {
            try {
                theStreamIn.close();
            }
            catch ( IOException e )
            {
                e.getCause();    
            }
        }
    }

    /**
     * A LogFile rolled over. What needs to happen is that the output stream
     * that was receiving all of the log entries needs to get pointed at the
     * next log file in the series. The current log file is closed once the
     * next one is open, so a file that cannot be opened leaves it in use.
     * @throws IOException
     */
    private void rotate() throws IOException
    {
        // Part One - figure out the name of the next file to use and handle it
        prepareRotate();
        
        StringBuffer nextFile = new StringBuffer( fileNamePrefix );
        String strNum = Integer.toString( curFileNum );
        int numPadDigits = numSuffixDigits - strNum.length();
        for ( int i = 0; i < numPadDigits; i++ ) {
            nextFile.append( '0' );
        }
        nextFile.append( strNum );
        nextFile.append( fileNameSuffix );
        curFile = new FileOutputStream( nextFile.toString() );
    	try{
    		curWriter.close();
    	} catch(Exception e){
    		e.getCause();
    	}
        curWriter = new PrintWriter( new BufferedOutputStream( curFile ));

        // Part 2 - write the header if needed
        writeHeader();
    }
    
    /**
     * Accepts the Filename; if the file is of type directory and starts with the base
     * followed by the separator and at least one more character
     */
    private class MySearch implements FilenameFilter {
        String base;
        public MySearch( String base )
        {
            this.base = base;
        }
    
        public boolean accept( File dir, String name )
        {
            File fileName = new File ( dir, name );
            if ( fileName.isDirectory() && name.startsWith( base ) && name.length() > base.length() + 1 ) {
                return ( name.charAt( base.length() ) == DIR_BASE_NAME_NUM_SEPERATOR ? true : false );
            }
            return false;
        }
    }

    private boolean isBlankOrNull( String check )
    {
        if ( check == null || check.equals( "" )) return true;
        return false;
    }

	/**
	 * Thread to handle the writing of trace messages to the actual trace files.
	 */
	private class LogFileTraceWriteThread extends TraceMessageThread
	{
		/**
		 * Constructor
		 */
		LogFileTraceWriteThread()
		{
			super("LogFileTraceWriteThread");
		}

		/**
		 * Method for initializing the thread; called by the thread before the message processing starts.
		 * Enables message batching, disables performance statistics reporting.
		 * @return boolean indicating if the initialization was successful or not.
		 */
		protected boolean initialize(){
			// disable periodic wake-up - not needed
			setPeriodicWakeupEnabled(false);
			setPeriodicWakeupInterval(0L);

			// disable performance statistics
			setCollectStatistics(false);
			setStatisticsReportingInterval(100);

			// enable message batching
			setBatchMessages(true);

			return true;
		}

		/**
		 * Method invoked to process a received message.
		 * @param objTraceMsg Object
		 */
		protected void traceMessageReceived(Object objTraceMsg)
		{
			int intMsglen = 0;
			String strPrintMsg = "";

			// ignore null messages and messages that are not strings
			if (objTraceMsg != null && objTraceMsg instanceof String){
				// the writer's lock, which setHeader also takes, so the two never change the file at once
				synchronized (LogFileTraceWriter.this){
					try{
						strPrintMsg = objTraceMsg.toString();

						// get the message's length in the file, line separator included
						intMsglen = strPrintMsg.getBytes().length + System.lineSeparator().length();

						// check if rotation is needed
						if ((intMsglen + curFileSize) > thresholdFileSize){
							rotate();
						}

						// write message to file
						curFileSize = curFileSize + intMsglen;
						curWriter.println(strPrintMsg);

						// flush stream
						curWriter.flush();
					} catch (Exception e){
						// ignore exception
					}
				}
			}
		}
	}
}
