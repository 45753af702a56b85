package com.cisco.services.tracing;

import com.cisco.cti.util.Iterator;
import com.cisco.cti.util.VectorLight;

/**
 * BaseTraceWriter is a base class for all TraceWriter classes.
 * It provides all of the common functionality an implemetation may be interested in.
 *
 * To implement a TraceWriter based on BaseTraceWriter, implement the doPrintln() abstract method.
 * Other methods, like doFlush() and doClose() may be implemented as needed.
 */
public abstract class BaseTraceWriter implements TraceWriter
{
    /** A string name for this trace writer */
    private final String name;

    /** A string description of this trace writer */
    private final String description;

    /** The message number for a traced message. */
    private int messageNumber = 0;

    /** The bit map of enabled severity levels. */
    private int traceMask = 0;

    /** If set to false by a call to close, all subsequent transactions on this trace writer will be ignored.*/
    private boolean open = true;

    /**
     * Constructor that leaves all trace levels disabled.
     */
    protected BaseTraceWriter( String name, String description )
    {
        // The mask starts at zero, so no severity is enabled until setTraceLevels is called.
        this.name = name;
        this.description = description;
    }

    /**
     * Constructor that sets all levels from
     * zero to the specified max trace level.
     * @param maxTraceLevel
     */
    protected BaseTraceWriter( int maxTraceLevel, String name, String description )
    {
        this.name = name;
        this.description = description;
        // Clamps the level to 0..7 and enables every level up to it. For example, 3 gives mask
        // 0b1111 (15). A negative value still enables level 0.
        int maxLevel = 0;
        if( maxTraceLevel > 7 ) maxLevel = 7;
        else if ( maxTraceLevel < 0 ) maxLevel = 0;
        else maxLevel = maxTraceLevel;
        for( int i = 0; i <= maxLevel; i++ )
            traceMask |= (1<<i);
    }
    
    /**
     * Constructor that sets the trace level mask according
     * to the levels passed in traceLevels.  An empty or null
     * array will result in disabling of all trace levels.
     */
    protected BaseTraceWriter( int[] traceLevels, String name, String description )
    {
        this.name = name;
        this.description = description;
        setTraceLevels( traceLevels );
    }
    
    /**
     * @see com.cisco.services.tracing.TraceWriter#println(java.lang.String, int)
     */
    public final void println( String message, int severity )
    {
        // Java uses only the low five bits of a shift count, so severity 32 tests the same bit as
        // severity 0. Only bits 0..7 are ever set in the mask.
        if( this.open    && 
        		(traceMask & (1<<severity)) > 0) {
            // The counter advances only for messages that pass the filter, so printed numbers run
            // without gaps. After Integer.MAX_VALUE the number wraps to negative.
            doPrintln( message, messageNumber++ );
        }
    }
    
    /**
     * Method that must be implemented by derived classes
     * to actually write the trace message.  Checking for
     * the enable state, and transaction number bookkeeping
     * is done in the base class.
     * @param message, trace message
     * @param messageNumber, int value representing the message number
     */
    protected abstract void doPrintln( String message, int messageNumber );

    /**
     * @see com.cisco.services.tracing.TraceWriter#close()
     */
    public final void close()
    {
        // The finally block marks the writer closed even if doClose throws. Later calls to close,
        // flush and println then do nothing.
        if( this.open ) {
            try {
                doClose();
            } finally {
                this.open = false;
            }
        }
    }
    
    /**
     * Method that derived tracers who need to close some internal
     * stream use to accomplish this.  Implementing this method is
     * optional.
     */
    protected void doClose() {}
    
    /**
     * @see com.cisco.services.tracing.TraceWriter#flush()
     */
    public final void flush() {
        if( this.open ) {
            doFlush();
        }
    }
    
    /**
     * Method that derived tracers use when they have
     * an internal stream of some sort.  Implementing this
     * method is optional.
     */
    protected void doFlush() {}
    
    /**
     * @see com.cisco.services.tracing.TraceWriter#getEnabled()
     */
    public boolean getEnabled() {
        // Returns true whatever the mask holds, even when no level is enabled.
        return true;
    }

    /**
     * @see com.cisco.services.tracing.TraceWriter#getName()
     */
    public final String getName() {
        return this.name;
    }
    
    /**
     * @see com.cisco.services.tracing.TraceWriter#getDescription()
     */
    public final String getDescription() {
        return this.description;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        return new StringBuffer()
                .append(  getName() )
                .append( ": " )
                .append( getDescription())
                .toString();
    }
    
    /**
     * @see com.cisco.services.tracing.TraceWriter#setTraceLevels(int[])
     */
    public final void setTraceLevels(int[] levels) {
        // Replaces the enabled levels: a null or empty array disables all of them, and values
        // outside 0..7 are ignored.
        traceMask = 0;
        if (levels != null) {
            for (int i = 0; i < levels.length; i++) {
                if (levels[i] >= 0 && levels[i] <= 7 ) {
                    traceMask |= (1<<levels[i]);
                }
            }
        }
    }

    /**
     * @see com.cisco.services.tracing.TraceWriter#getTraceLevels()
     */
    public final int[] getTraceLevels() {
        VectorLight v = new VectorLight();
        for (int i = 0;
                i <= 7;
                i++) {
            // Levels come out in ascending order without duplicates. For example, mask 0b101 gives
            // {0, 2}.
            if ((traceMask & (1<<i)) > 0) {
                v.addElement(new Integer(i));
            }
        }
        int[] levels = new int[v.size()];
        Iterator e = v.elements();
        for (int i = 0; e.isValid(); i++) {
            levels[i] = ((Integer) e.get()).intValue();
        }
        return levels;
    }
    
}
