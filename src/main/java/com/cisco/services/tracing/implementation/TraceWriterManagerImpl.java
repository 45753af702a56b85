/*
 * Fans each trace line out to a list of trace writers, writing and then flushing each one in array
 * order. Add and remove swap in a new copy of the writer array under the object's lock, so
 * getEnabled can read a snapshot without locking. Trace levels are not kept: setting them does
 * nothing and reading them gives null.
 */
package com.cisco.services.tracing.implementation;

import com.cisco.cti.util.VectorLight;
import com.cisco.services.tracing.TraceWriter;
import com.cisco.services.tracing.TraceWriterManager;

public class TraceWriterManagerImpl
implements TraceWriterManager
{
    /**
     * Starts empty; setTraceWriters may store null, which the loops below treat as no writers and
     * which add turns into a one-element list.
     */
    private TraceWriter[] traceWriters;
  
  
    public TraceWriterManagerImpl()
    {
        traceWriters = new TraceWriter[0];
    }
  
  
    public synchronized void setTraceWriters(TraceWriter[] traceWriters)
    {
        this.traceWriters = traceWriters;
    }
    
    
    /**
     * Returns the stored array itself, not a copy.
     */
    public TraceWriter[] getTraceWriters()
    {
        return traceWriters;
    }

  
    public synchronized void addTraceWriter(TraceWriter tw)
    {
        // Rebuilds the array from a vector instead of editing it in place, so an array already
        // handed out by getTraceWriters is not changed.
        VectorLight v = toVector(traceWriters);
        v.addElement(tw);
        traceWriters = toArray(v);
    }
  
  
    public synchronized void removeTraceWriter(TraceWriter tw)
    {
        VectorLight v = toVector(traceWriters);
        v.removeElement(tw);
        traceWriters = toArray(v);
    }
  
  
    // copies the vector's TraceWriters into a new array
    private TraceWriter[] toArray(VectorLight v)
    {
        int size = v.size();
        TraceWriter[] tws = new TraceWriter[size];
        v.copyInto(tws);
        return tws;
    }
  
  
    private VectorLight toVector(TraceWriter[] array)
    {
        VectorLight v = new VectorLight();
  
        if (array != null)
        {
            for (int i = 0; i < array.length; i++)
                v.addElement(array[i]);
        }
        return v;
    }
  
  
    public synchronized void println(final String message, final int severity)
    {
        if (traceWriters != null)
        {
            for (int i = 0; i < traceWriters.length; i++)
            {
                traceWriters[i].println(message, severity);
    
                // flush output to insure things are written
                traceWriters[i].flush();
            }
        }
    }
  
  
    public synchronized void flush()
    {
        if (traceWriters != null)
        {
            for (int i = 0; i < traceWriters.length; i++)
                traceWriters[i].flush();
        }
    }
  
  
    public synchronized void close()
    {
        if (traceWriters != null)
        {
            for (int i = 0; i < traceWriters.length; i++)
                traceWriters[i].close();
        }
    }
  
  
    public boolean getEnabled()
    {
        boolean enabled = false;
        // Reads the field once into a local so a concurrent replacement cannot change the array
        // between the null check and the loop.
        TraceWriter[] traceWriters = this.traceWriters;
  
        if (traceWriters != null)
        {
            for (int i = 0; i < traceWriters.length; i++)
            {
                // True when at least one writer is enabled; no writers, or a null list, gives
                // false.
                if (traceWriters[i].getEnabled())
                    enabled = true;
            }
        }
        return enabled;
    }
  
  
    public void setTraceLevels(int[] levels)
    {
        return;
    }
  
  
    public int[] getTraceLevels()
    {
        return null;
    }
  
  
    public String getName()
    {
        return"com.cisco.services.tracing.implementation.TraceWriterManagerImpl";
    }
  
  
    public String getDescription()
    {
        return "TraceWriterManager that holds a list of TraceWriters";
    }
}
