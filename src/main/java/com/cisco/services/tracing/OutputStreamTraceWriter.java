package com.cisco.services.tracing;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * OutputStreamTraceWriter is a TraceWriter that wraps a PrintWriter around a given OutputStream.
 * It takes an OutputStream as a Parameter in the constructor and allows all of the logging to be
 * directed to that stream.  A PrintWriter is opened on the stream in the constructor with
 * a boolean that determines if it is auto-flushing.
 * 
 * If a flush() call is made the PrintWriter flush() method will always be invoked,
 * regardless of the "autoFlush" parameter.
 */
public final class OutputStreamTraceWriter extends BaseTraceWriter
{
    /** The output stream being traced to. */
    private final OutputStream outputStream;
    
    /** The PrintWriter opened over the output stream. */
    private final PrintWriter printWriter;
    
    
    /**
     * Constructor for OutputStreamWriter.  Uses autoFlush of true for the PrintWriter
     * wrapping the output stream.
     * @param maxTraceLevel The maximum trace level to set.
     * @param outputStream The stream to print trace messages to.
     */
    public OutputStreamTraceWriter(int maxTraceLevel, OutputStream outputStream)
    {
        // With autoFlush, each println flushes the stream.
        this( maxTraceLevel, outputStream, true );
    }
    
    
    /**
     * Constructor for OutputStreamWriter.  Allows control over the PrintWriter's autoFlush
     * parameter. 
     * @param maxTraceLevel The maximum trace level to set.
     * @param outputStream The stream to print trace messages to.
     * @param autoFlush A boolean set for auto flushing the print writer.
     */
    public OutputStreamTraceWriter(int maxTraceLevel, OutputStream outputStream, boolean autoFlush)
    {
        super( maxTraceLevel, "com.cisco.services.tracing.OutputStreamTraceWriter", "TraceWriter that traces an output stream" );
        this.outputStream = outputStream;
        // PrintWriter autoFlush applies to println, printf and format, not to print.
        this.printWriter = new PrintWriter( outputStream, autoFlush );
    }
    
    /**
     * Returns the internal OutputStream for this writer.
     * 
     * @return The OutputStream for this trace writer.
     */
    public OutputStream getOutputStream()
    {
    	// This is the stream passed to the constructor, and close() closes it.
    	return outputStream;
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.cisco.services.tracing.BaseTraceWriter#doPrintln(java.lang.String, int)
     */
    protected void doPrintln(String message, int messageNumber)
    {
        // Each line reads "<number>: <message>".
        printWriter.print( messageNumber + ": " );
        printWriter.println( message );
    }

    /*
     * (non-Javadoc)
     * @see com.cisco.services.tracing.BaseTraceWriter#doFlush()
     */
    protected void doFlush()
    {
        // Runs whether or not autoFlush is set.
        printWriter.flush();
    }
    
    /*
     * (non-Javadoc)
     * @see com.cisco.services.tracing.BaseTraceWriter#doClose()
     */
    protected void doClose()
    {
        // Closing the PrintWriter also closes the stream it wraps. Any exception is swallowed, so
        // doClose never throws.
        try {
            printWriter.close();
            outputStream.close();
        }
        catch ( Exception e ) {
            e.getCause();
        }
    }
}
