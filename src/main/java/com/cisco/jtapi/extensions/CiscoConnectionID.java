package com.cisco.jtapi.extensions;

/**
 * Identifies a connection; a connection keeps its ID when its call's global call ID changes.
 */
public interface CiscoConnectionID {
}
