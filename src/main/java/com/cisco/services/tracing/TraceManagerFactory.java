package com.cisco.services.tracing;

import com.cisco.cti.util.VectorLight;
import com.cisco.services.tracing.implementation.TraceManagerImpl;
import com.cisco.services.tracing.implementation.TraceWriterManagerImpl;

import java.util.Enumeration;

/**
 * The TraceManagerFactory class registers a module that wants to be traced.
 */
public class TraceManagerFactory
{
    /**
     * Every registered module is kept here for the life of the class; nothing removes entries.
     */
    static VectorLight modules = new VectorLight();

    /** Disable default constructor */
    private TraceManagerFactory()
    {
        super();
    }

    /**
     * Registers the module with the TraceManagerImpl.
     * 
     * @param module -
     *            The module to register.
     * @param subFacilities -
     *            An array of sub-facility names.
     * @param traceWriterManager -
     *            The object that handles the writing of the trace messages.
     * 
     * @return The TraceManager instance.
     */
    public static TraceManager registerModule(final TraceModule module,
            final String[] subFacilities,
            final TraceWriterManager traceWriterManager)
    {
        // Adding and enumerating both lock the shared list, so registrations from several threads
        // do not interleave.
        synchronized(modules)
        {
            modules.addElement(module);
        }

        // A new TraceManagerImpl is created on each call, even when the same module is registered
        // twice.
        return new TraceManagerImpl(module.getTraceModuleName(), subFacilities,
                traceWriterManager);
    }

    /**
     * Registers the module with the TraceManager.
     * 
     * @param module -
     *            The module to register.
     * @param traceWriterManager -
     *            The object that handles the writing of the trace messages.
     * 
     * @return The TraceManager instance.
     */
    public static TraceManager registerModule(final TraceModule module,
            final TraceWriterManager traceWriterManager)
    {
        // A null sub-facility array is passed on to TraceManagerImpl as is.
        return registerModule(module, null, traceWriterManager);
    }

    /**
     * Convenience method to register a module using a default TraceWriter
     * Manager.
     * 
     * @param module -
     *            The module to register.
     * 
     * @return The TraceManager instance.
     */
    public static TraceManager registerModule(final TraceModule module)
    {
        return registerModule(module, new TraceWriterManagerImpl());
    }

    /**
     * Returns an enumeration of registered modules.
     * 
     * @return Enumeration.
     */
    public static Enumeration getModules()
    {
        synchronized(modules)
        {
            // The lock covers only creating the enumeration, not iterating over it afterwards.
            return modules.elements();
        }
    }
}
