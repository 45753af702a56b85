package com.cisco.cti.client;

import com.cisco.services.jtprefs.jtprefsFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The CTI client's settings: one plain java.util.Properties file, jtapi.ini, in the directory of
 * the class path entry that holds DefaultJtapiPeer.class. Keys are the setting names; a key that
 * is missing reads as its default. Keys that no setter touches are written back unchanged.
 */
public class CtiClientProperties
{
    public static final String FILE_NAME = "jtapi.ini";

    protected final Properties props = new Properties();

    /**
     * The settings directory, ending in a separator, or "" for the working directory. It is the
     * preferences window's path with the leading "/" that the window drops put back.
     */
    public static String getDefaultPath()
    {
        String dir = jtprefsFrame.getJTPrefsDefaultPath();
        // Only where the separator is '/', a non-empty path without a leading slash gets one, so
        // "opt/jtapi/" becomes "/opt/jtapi/"; other platforms keep the path as given.
        if (dir.length() > 0 && File.separatorChar == '/' && !dir.startsWith("/"))
        {
            dir = "/" + dir;
        }
        return dir;
    }

    /**
     * Reads jtapi.ini from getDefaultPath(). A missing or unreadable file leaves the defaults.
     */
    public void load()
    {
        // The path is concatenated, not joined, so getDefaultPath must end in a separator or be
        // "".
        File file = new File(getDefaultPath() + FILE_NAME);
        if (!file.exists())
        {
            return;
        }
        try (InputStream in = new FileInputStream(file))
        {
            // Properties.load adds keys and overwrites those already present; keys set earlier but
            // absent from the file keep their values.
            props.load(in);
        }
        catch (IOException e)
        {
            // The error is printed, not thrown, so callers cannot tell a failed read from a good
            // one.
            System.out.println("Could not read " + file + ": " + e);
        }
    }

    /**
     * Writes every setting to jtapi.ini in dir, which ends in a separator or is "".
     */
    public void save(String dir)
    {
        // FileOutputStream replaces any existing file. A failure is printed, not thrown.
        try (OutputStream out = new FileOutputStream(dir + FILE_NAME))
        {
            props.store(out, "JTAPI preferences");
        }
        catch (IOException e)
        {
            System.out.println("Could not write " + dir + FILE_NAME + ": " + e);
        }
    }

    protected String get(String key, String def)
    {
        return props.getProperty(key, def);
    }

    /**
     * A missing key parses "" and falls back to def, as do "abc" and values outside int range.
     * Surrounding spaces are trimmed, so " 30 " reads as 30.
     */
    protected int get(String key, int def)
    {
        try
        {
            return Integer.parseInt(props.getProperty(key, "").trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    /**
     * parseBoolean is true only for "true" in any case, so a present value such as "yes" or "1"
     * reads false even when def is true.
     */
    protected boolean get(String key, boolean def)
    {
        return Boolean.parseBoolean(props.getProperty(key, String.valueOf(def)).trim());
    }

    /**
     * String.valueOf writes booleans as "true"/"false" and ints in decimal, which the getters read
     * back; a null value is stored as the text "null".
     */
    protected void set(String key, Object value)
    {
        props.setProperty(key, String.valueOf(value));
    }

    // Trace levels, in the order warning, informational, debug; a fresh array each call.
    public String[] getTraceNames() { return new String[] {"WARNING", "INFORMATIONAL", "DEBUG"}; }
    /**
     * A level missing from the file reads as off.
     */
    public boolean getTraceValue(String name) { return get(name, false); }
    public void setTraceValue(String name, boolean value) { set(name, value); }

    // Debug levels, each active only while the DEBUG trace is on; a fresh array each call.
    public String[] getDebuggingNames()
    {
        // The names carry the _DEBUGGING suffix; CTITraceModule matches an area with or without
        // it.
        return new String[] {"JTAPI_DEBUGGING", "JTAPIIMPL_DEBUGGING", "CTI_DEBUGGING",
                             "CTIIMPL_DEBUGGING", "PROTOCOL_DEBUGGING", "MISC_DEBUGGING"};
    }
    public boolean getDebuggingValue(String name) { return get(name, false); }
    public void setDebuggingValue(String name, boolean value) { set(name, value); }

    // Trace destinations: Java console, rotating log files, syslog, alarm service.
    public boolean getUseJavaConsoleTrace() { return get("UseJavaConsoleTrace", false); }
    public void setUseJavaConsoleTrace(boolean value) { set("UseJavaConsoleTrace", value); }
    public boolean getUseFileTrace() { return get("UseFileTrace", false); }
    public void setUseFileTrace(boolean value) { set("UseFileTrace", value); }
    public int getNumTraceFiles() { return get("NumTraceFiles", 2); }
    public void setNumTraceFiles(int value) { set("NumTraceFiles", value); }
    /** Maximum size of one log file in bytes. */
    public int getTraceFileSize() { return get("TraceFileSize", 1024 * 1024); }
    /**
     * The default when unset is 1024 * 1024 = 1048576 bytes.
     */
    public void setTraceFileSize(int value) { set("TraceFileSize", value); }
    public boolean getUseSameDir() { return get("UseSameDir", true); }
    public void setUseSameDir(boolean value) { set("UseSameDir", value); }
    public String getTracePath() { return get("TracePath", "."); }
    public void setTracePath(String value) { set("TracePath", value); }
    public String getTraceDirectory() { return get("TraceDirectory", ""); }
    public void setTraceDirectory(String value) { set("TraceDirectory", value); }
    public String getFileNameBase() { return get("FileNameBase", "CiscoJtapi"); }
    public void setFileNameBase(String value) { set("FileNameBase", value); }
    public String getFileNameExtension() { return get("FileNameExtension", "log"); }
    public void setFileNameExtension(String value) { set("FileNameExtension", value); }
    public boolean getUseSyslog() { return get("UseSyslog", false); }
    public void setUseSyslog(boolean value) { set("UseSyslog", value); }
    public String getSyslogCollector() { return get("SyslogCollector", ""); }
    public void setSyslogCollector(String value) { set("SyslogCollector", value); }
    /**
     * The default 514 is the standard syslog UDP port.
     */
    public int getSyslogCollectorUDPPort() { return get("SyslogCollectorUDPPort", 514); }
    /**
     * Takes a String and stores it as given; a value that is not a number reads back as 514.
     */
    public void setSyslogCollectorUDPPort(String value) { set("SyslogCollectorUDPPort", value); }
    public boolean getUseAlarmService() { return get("UseAlarmService", false); }
    public void setUseAlarmService(boolean value) { set("UseAlarmService", value); }
    public String getAlarmServiceHostname() { return get("AlarmServiceHostname", ""); }
    public void setAlarmServiceHostname(String value) { set("AlarmServiceHostname", value); }
    public int getAlarmServicePort() { return get("AlarmServicePort", 0); }
    public void setAlarmServicePort(int value) { set("AlarmServicePort", value); }
    public String getLinkDownAlarmMnemonic() { return get("LinkDownAlarmMnemonic", "LinkDown"); }
    public String getLinkUpAlarmMnemonic() { return get("LinkUpAlarmMnemonic", "LinkUp"); }
    public String getQueueSizeAlarmMnemonic() { return get("QueueSizeAlarmMnemonic", "QueueSizeExceeded"); }
    public String getAlarmParamName() { return get("AlarmParamName", "Reason"); }

    // Provider settings. Intervals and timeouts are in seconds.
    public boolean getPeriodicWakeupEnabled() { return get("PeriodicWakeupEnabled", false); }
    public void setPeriodicWakeupEnabled(boolean value) { set("PeriodicWakeupEnabled", value); }
    public int getPeriodicWakeupInterval() { return get("PeriodicWakeupInterval", 21); }
    public void setPeriodicWakeupInterval(int value) { set("PeriodicWakeupInterval", value); }
    public boolean getQueueStatsEnabled() { return get("QueueStatsEnabled", false); }
    public void setQueueStatsEnabled(boolean value) { set("QueueStatsEnabled", value); }
    public int getQueueSizeThreshold() { return get("QueueSizeThreshold", 25); }
    public void setQueueSizeThreshold(int value) { set("QueueSizeThreshold", value); }
    public int getProviderRetryInterval() { return get("ProviderRetryInterval", 30); }
    public void setProviderRetryInterval(int value) { set("ProviderRetryInterval", value); }
    public int getDesiredServerHeartbeatInterval() { return get("DesiredServerHeartbeatInterval", 30); }
    public void setDesiredServerHeartbeatInterval(int value) { set("DesiredServerHeartbeatInterval", value); }
    public int getCtiRequestTimeout() { return get("CtiRequestTimeout", 30); }
    public void setCtiRequestTimeout(int value) { set("CtiRequestTimeout", value); }
    /**
     * The default of 200 seconds is far longer than the 30-second default for other requests.
     */
    public int getProviderOpenRequestTimeout() { return get("ProviderOpenRequestTimeout", 200); }
    public void setProviderOpenRequestTimeout(int value) { set("ProviderOpenRequestTimeout", value); }
    /**
     * This and the getters below have no setter, so save writes them only when load read them from
     * the file.
     */
    public int getCallRedirectResponseTimeout() { return get("CallRedirectResponseTimeout", 5); }
    public int getCMAssignedApplicationID() { return get("CMAssignedApplicationID", 0); }
    public int getApplicationPriority() { return get("ApplicationPriority", 2); }
    public int getProviderOpenRetryAttempts() { return get("ProviderOpenRetryAttempts", 0); }
    /** 0 connects without a timeout. */
    public int getJavaSocketConnectTimeout() { return get("JavaSocketConnectTimeout", 0); }
    public boolean getHuntListEnabled() { return get("HuntListEnabled", false); }
}
