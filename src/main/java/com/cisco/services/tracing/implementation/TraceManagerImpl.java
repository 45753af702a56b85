/*
 * Creates and caches trace objects for one module, keeping one instance per kind, sub-facility and
 * severity in a shared table, and lets conditional traces be switched on or off together. Each
 * trace formats its line through this manager, which supplies the module name and a timestamp
 * prefix. The manager then passes the line to the current trace writer manager, and whether any
 * trace is enabled also depends on that writer manager. It also keeps a deduplicated list of
 * sub-facility names, which is only stored and reported. The time zone text in each timestamp is
 * worked out once, when the class loads.
 */
package com.cisco.services.tracing.implementation;

import com.cisco.cti.util.VectorLight;
import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.Trace;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceWriterManager;
import com.cisco.services.tracing.UnconditionalTrace;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class TraceManagerImpl
    implements TraceManager
{
    private TraceWriterManager traceWriterManager;
    private boolean                    timeStamp;
    /**
     * Calendar of the most recent timestamp, reused only when a new timestamp falls in the very
     * same millisecond.
     */
    private GregorianCalendar  lastCalendar = new GregorianCalendar();
    private final String           moduleName;
    /**
     * Maps keys such as C_NET_3 or U_3 to trace objects; it is never pruned, so traces live as
     * long as the manager.
     */
    private final Hashtable        traceHashtable = new Hashtable();
    private final VectorLight      subFacilityVector = new VectorLight();
  
    // initialize GMT strings inside static initializer block
    private static final DateFormatSymbols dateFormat = new DateFormatSymbols();
    private static final String[] monthNames = dateFormat.getShortMonths();
    private static String timeZoneString;
    static
    {
        // Each row of zone strings holds an ID, then long and short standard names, then long and
        // short daylight names.
        String[][] zones = dateFormat.getZoneStrings();
        int millisPerHour = 1000 * 60 * 60;
        int millisPerMinute = 1000 * 60;
        String GMT_PLUS = "GMT+";
        String GMT_MINUS = "GMT-";
        String GMT = "GMT";
  
        Calendar cal = new GregorianCalendar();
        StringBuffer buf = new StringBuffer();
        
        int zoneIndex = -1;
        // find the default time zone
        String zoneID = cal.getTimeZone().getID();
        
        for (int index = 0; index < zones.length; index++)
        {
            // The default zone's ID is matched, ignoring case, against the first column of each
            // row.
            if (zoneID.equalsIgnoreCase(zones[index][0])) // look at the short ids
            {
                zoneIndex = index;
                break;
            }
        }
        
        if (zoneIndex == -1)
        {
            // not found in the array, just use the GMT+hhmm format
            int value = cal.get(Calendar.ZONE_OFFSET)+cal.get(Calendar.DST_OFFSET);
            if (value < 0)
            {
                buf.append(GMT_MINUS);
                value = -value;
            }
            else
                buf.append(GMT_PLUS);
            
            int curVal = value / millisPerHour;
            if (curVal < 10)
                buf.append('0');
            buf.append(curVal);
            
            // Minutes left after whole hours; for example, 19800000 ms is 5 hours and 30 minutes,
            // giving GMT+0530.
            curVal = (value % millisPerHour) / millisPerMinute;
            if (curVal < 10)
                buf.append('0');
            buf.append(curVal);
        }
        else
        {
            // found, just use the short name for standard and daylight times
            if (cal.get(Calendar.DST_OFFSET) != 0)
                buf.append(zones[zoneIndex][4]);
            else
                buf.append(zones[zoneIndex][2]);
        }
        timeZoneString = buf.toString();
    }
  
  
    public TraceManagerImpl(String                   moduleName, 
			    String[]                 subFacilities, 
			    TraceWriterManager traceWriterManager)
    {
        this.moduleName = moduleName;
  
        if (subFacilities != null)
        {
            for (int i = 0; i < subFacilities.length; i++)
            {
                subFacilityVector.addElement(subFacilities[i]);
            }
        }
        this.traceWriterManager = traceWriterManager;
        // Timestamps are on for a new manager until disableTimeStamp is called.
        timeStamp = true;
    }
  
  
    public TraceManagerImpl(String moduleName, TraceWriterManager traceWriterManager)
    {
	this(moduleName, null, traceWriterManager);
    }
  

    public ConditionalTrace getConditionalTrace(int severity)
    {
	return getConditionalTrace(null, severity);
    }
  
  
    public synchronized ConditionalTrace getConditionalTrace(String subFacility, int severity)
    {
        ConditionalTrace t = null; 
        // Uses the severity alone when there is no sub-facility, so severity 3 gives C_3, while
        // sub-facility NET with severity 3 gives C_NET_3.
        Object key = "C_" + getKey(subFacility, severity);
  
        // Creates the trace on first request and returns the same instance afterwards. Conditional
        // and unconditional traces share this one table; their keys carry a "C_" or "U_" prefix.
        if ((t = (ConditionalTrace)traceHashtable.get(key)) == null)
        {
            if (subFacility != null)
            {
                t = new ConditionalTraceImpl(this, subFacility, severity);
            }
            else
            {
                t = new ConditionalTraceImpl(this, severity);
            }
            // Synchronization on this method keeps two callers from creating and storing two
            // traces for the same key.
            traceHashtable.put(key, t);
        }
        return t;
    }
    
    public UnconditionalTrace getUnconditionalTrace(int severity)
    {
	return getUnconditionalTrace(null, severity);
    }
  
  
    public synchronized UnconditionalTrace getUnconditionalTrace(String subFacility, int severity)
    {
        UnconditionalTrace t = null; 
        // The U_ prefix keeps this key apart from a conditional trace with the same sub-facility
        // and severity.
        Object key = "U_" + getKey(subFacility, severity);
  
        if ((t = (UnconditionalTrace)traceHashtable.get(key)) == null)
        {
            if (subFacility != null)
            {
                t = new UnconditionalTraceImpl(this, subFacility, severity);
            }
            else
            {
                t = new UnconditionalTraceImpl(this, severity);
            }
            traceHashtable.put(key, t);
        }
        return t;
    }
    
  
    private static Object getKey(String subFacility, int severity)
    {
        // Returns a String for a sub-facility and an Integer otherwise; callers only use it inside
        // string concatenation, so both end up as text.
        return ((subFacility != null) ? 
	        new StringBuffer().append(subFacility).append("_").append(severity).toString() :
		new Integer(severity));
    }
  
  
    public TraceWriterManager getTraceWriterManager()
    { 
	return traceWriterManager;
    }
  
  
    public void setTraceWriterManager(TraceWriterManager out)
    {
        traceWriterManager = out;
    }
  
  
    // traces are not removed; this does nothing
    public void removeTrace(Trace tc)
    {
    
    }
    
    
    public Enumeration getTraces()
    { 
        return traceHashtable.elements(); 
    }
  
  
    // re-enable all conditional traces
    public void enableAll()
    {
	// Calls enable only on entries implementing ConditionalTrace; other cached traces are left
	// alone, and tracing still needs the writer manager to report enabled.
	Enumeration elems = traceHashtable.elements();
	while ( elems.hasMoreElements() ) {
	    Object obj = elems.nextElement();
	    if ( obj instanceof ConditionalTrace )  ((ConditionalTrace)obj).enable();
	}
    }
    

    public void disableAll()
    {
	// Disables only entries implementing ConditionalTrace; their flags stay off until enableAll or
	// each trace's own enable is called.
	Enumeration elems = traceHashtable.elements();
	while ( elems.hasMoreElements() ) {
	    Object obj = elems.nextElement();
	    if ( obj instanceof ConditionalTrace )  ((ConditionalTrace)obj).disable();
	}
    }
  
  
    public String getName()
    { 
	return moduleName;
    }
    

    public void enableTimeStamp()
    { 
	timeStamp = true;
    }


    public void disableTimeStamp()
    { 
	timeStamp = false;
    }
    
    
    // Return an array of the supported sub-facilities
    public String[] getSubFacilities()
    {
	String[] temp;
	
        // Locks the vector so the size and the copy match even if addSubFacility, which takes the
        // same lock, adds a name meanwhile.
        synchronized (subFacilityVector)
	{
            temp = new String[subFacilityVector.size()];
            subFacilityVector.copyInto(temp);
        }
	
	return temp;
    }


    // Add the given sub-facilities to the existing set
    public void setSubFacilities(String[] names)
    {
	// Does not replace the list: names already present are skipped and the rest are appended.
	addSubFacilities(names);
    }


    // Add to the current set of supported sub-facilities
    public void addSubFacilities(String[] names)
    {
	if (names != null)
	{
	    for (int i = 0; i < names.length; i++)
	    {
		addSubFacility(names[i]);
	    }
	}
    }


    // Add a new supported sub-facility
    public void setSubFacility(String name)
    {
	addSubFacility(name);
    }


    // Add a sub-facility to the existing set
    public void addSubFacility(String name)
    {
	if (name != null)
	{
	    synchronized (subFacilityVector)
	    {
		// The check and the add run under one lock so the same name cannot be added twice.
		if (!subFacilityVector.contains(name))
		    subFacilityVector.addElement(name);
	    }
	}
    }
    
    
    // Return whether the trace writer manager is enabled
    boolean tracingEnabled()
    {
	// Tracing counts as enabled when the writer manager says so; with TraceWriterManagerImpl that
	// means at least one writer is enabled.
	return traceWriterManager.getEnabled();
    }
  

    void printDateString(StringBuffer buf)
    {
        // When timestamps are off nothing is appended, so formatted lines start with the space
        // before the percent sign.
        if (timeStamp)
        {
            long curTime = System.currentTimeMillis();
            GregorianCalendar cal;
            // Reuses the cached calendar only when the clock reads exactly the millisecond it
            // holds; otherwise a fresh calendar for the current time replaces it.
            if (curTime == lastCalendar.getTime().getTime())
            {
                cal = lastCalendar;
            }
            else
            {
                cal = new GregorianCalendar();
                lastCalendar = cal;
            }
            // Calendar months count from 0, which matches the short month name array; for example,
            // 0 gives the locale's name for January.
            buf.append(monthNames[cal.get(Calendar.MONTH)]);
  
            buf.append(' ');
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if (day < 10)
                buf.append('0');
            buf.append(day);
  
            buf.append(' ');
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            if (hour < 10)
                buf.append('0');
            buf.append(hour);
  
            buf.append(':');
            int minute = cal.get(Calendar.MINUTE);
            if (minute < 10)
                buf.append('0');
            buf.append(minute);
  
            buf.append(':');
            int second = cal.get(Calendar.SECOND);
            if (second < 10)
                buf.append('0');
            buf.append(second);
  
            buf.append('.');
            // Milliseconds within the second, padded to three digits: 7 prints 007 and 42 prints
            // 042.
            int millis = (int)(cal.getTime().getTime() % 1000);
            if (millis < 10)
                buf.append("00");
            else if (millis < 100)
                buf.append('0');
            buf.append(millis);
  
            buf.append(' ');
            buf.append(timeZoneString);
        }
    }
    

    void println(final String message, final int severity)
    {
	traceWriterManager.println(message, severity);
    }
}
