package com.cisco.services.tracing;

/**
 * One severity of a module (and optionally a sub-facility) that formats and writes messages.
 */
public interface Trace
{
    boolean isEnabled();

    void println(String message);

    void println(String mnemonic, String message);

    void println(Object object);

    void println(String mnemonic, Object object);

    String getName();

    void setDefaultMnemonic(String mnemonic);

    int getType();

    String getSubFacility();
}
