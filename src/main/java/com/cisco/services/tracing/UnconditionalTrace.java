package com.cisco.services.tracing;

/**
 * A trace that writes whenever its module's writers are enabled.
 */
public interface UnconditionalTrace extends Trace
{
}
