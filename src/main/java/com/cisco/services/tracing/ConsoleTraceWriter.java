package com.cisco.services.tracing;

import java.io.BufferedOutputStream;
import java.io.PrintWriter;

/**
 * ConsoleTraceWriter is a TraceWriter for doing console tracing
 */
public final class ConsoleTraceWriter extends BaseTraceWriter 
{
    /** System.out wrapped in a BufferedOutputStream. */
    private static final BufferedOutputStream bufferedOut = new BufferedOutputStream( System.out );
        
    /** A PrintWriter for bufferedOut. */
    private static final PrintWriter out = new PrintWriter( bufferedOut );

    /**
        * Constructor that sets all levels from zero to 7
        */
    public ConsoleTraceWriter() {
        // Enables all levels 0..7.
        this( 7 );
    }

    /**
     * Constructor that sets all levels from
     * zero to the specified maxSevierty level.
     * @param maxSeverity
     */
    public ConsoleTraceWriter( int maxSeverity )
    {
        // The base class clamps maxSeverity to 0..7.
        super( maxSeverity, "com.cisco.services.tracing.ConsoleTraceWriter", "TraceWriter to trace to console" );
    }
    
    /**
     * Constructor that sets the trace level mask according
     * to the levels passed in traceLevels.  An empty or null
     * array will result in disabling of all trace levels.
     */
    public ConsoleTraceWriter(int[] traceLevels)
    {
        super( traceLevels, "com.cisco.services.tracing.ConsoleTraceWriter", "TraceWriter to trace to console" );
    }
    
    /**
    * Writes the passed in message to console prefixed
    * with the message number.
    */
    protected final void doPrintln( String message, int messageNumber )
    {
        // Each line reads "<number>: <message>".
        out.print( messageNumber + ": " );
        out.println( message );
    }

    /**
     * Performs a flush on the underlying PrintWriter.
     */
    protected final void doFlush()
    {
        // The writer is static, so flushing any instance also writes out lines buffered by every
        // other ConsoleTraceWriter.
        out.flush();
    }

    /**
     * My testing main
     */
    public static void main( String[] args )
    {
        // Test constructor first
        System.out.println( "Setting a max severity tests:" );
        // Trace lines go through the shared buffered writer, while these headers go straight to
        // System.out.
        System.out.println( "=============================" );
        for ( int i = 0; i <= 7; i++ ) {
            // With max severity i, only severities 0..i are printed, so this prints i+1 trace
            // lines.
            TraceWriter ctw = new ConsoleTraceWriter( i );
            for ( int j = 0; j <= 7; j++ ) {
                String message = "Tracing Message with severity: " + j;
                System.out.println( "Sending sev " + j + " ..." );
                ctw.println( message, j );
            }
            ctw.flush();
        }

        int var = 4;
        // Now test constructor with random included severities
        System.out.println( "Setting " + var + " random selected severities:" );
        System.out.println( "=====================================" );

        int[] traceLevels = new int[var];
        for ( int i = 0; i < var; i++ ) {
            // Math.round(9.0 * random) yields 0..9. Values 8 and 9 are ignored by setTraceLevels,
            // and duplicates collapse, so fewer than four levels may end up set.
            traceLevels[i] = Math.round( ( float ) ( 9.0 * Math.random() ) );
        }
        // Print the levels we're set to trace.
        System.out.print( "Setting levels: " );
        for ( int i = 0; i < traceLevels.length; i++ ) {
            System.out.print( traceLevels[i] + ", " );
            // Ends the line after the last element.
            if ( i == ( traceLevels.length - 1 ) ) {
                System.out.print( "\n" );
            }
        }

        TraceWriter ctw = new ConsoleTraceWriter( traceLevels );

        // Get the trace levels and print the trace levels
        int[] levels = ctw.getTraceLevels();
        System.out.print( "Actual Levels set are: " );
        for ( int i = 0; i < levels.length; i++ ) {
            System.out.print( levels[i] + ", " );
            if ( i == ( levels.length - 1 ) ) {
                System.out.print( "\n" );
            }
        }

        // Send a message for each severity since we used a constructor with
        // random specified severities.
        for ( int j = 0; j <= 7; j++ ) {
            String message = "Tracing Message with severity: " + j;
            System.out.println( "Sending sev " + j + " ..." );
            ctw.println( message, j );
        }
        ctw.flush();
    }

    
}
