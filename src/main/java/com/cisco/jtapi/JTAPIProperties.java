package com.cisco.jtapi;

import com.cisco.cti.client.CtiClientProperties;

import java.io.File;
import java.util.Hashtable;

/**
 * The JTAPI settings on top of the CTI client's, in the same jtapi.ini: the CallManager list,
 * JTAPI timeouts, the language TFTP address, the notification port and the security records,
 * one per user and instance ID.
 */
public class JTAPIProperties extends CtiClientProperties
{
    private static final String SEC = "Security.";
    /**
     * The order must match the values array in setSecurityPropertyForInstance, since both are
     * walked by index.
     */
    private static final String[] SEC_STRINGS =
        {"user", "instanceID", "AuthCode", "TFTP", "TFTPPort", "CAPF", "CAPFPort", "CertPath", "passphrase"};
    private static final String[] SEC_FLAGS = {"securityOption", "FIPSCompliant"};

    /** The CallManager slots; kept by reference so a later change to the array is saved too. */
    private String[] services;

    public JTAPIProperties()
    {
    }

    /** The stored addresses, comma separated in the file, without empty slots. */
    public String[] getServices()
    {
        if (services == null)
        {
            String list = get("Services", "").trim();
            // Parsed once and cached, so later edits to the file are not seen by this object.
            // Example: " a , b " gives {"a", "b"}.
            services = list.length() == 0 ? new String[0] : list.split("\\s*,\\s*");
        }
        return services;
    }

    public void setServices(String[] value)
    {
        services = value;
    }

    public void save(String dir)
    {
        // Services is written only after it was read or set; otherwise the stored value is left as
        // it is.
        if (services != null)
        {
            StringBuilder list = new StringBuilder();
            for (String service : services)
            {
                // Null, empty and literal "null" slots are dropped, e.g. {"a", null, "", "b"} is
                // saved as "a,b".
                if (service != null && service.length() > 0 && !service.equalsIgnoreCase("null"))
                {
                    list.append(list.length() > 0 ? "," : "").append(service);
                }
            }
            set("Services", list);
        }
        // Services is set first so that the file written here includes it.
        super.save(dir);
    }

    public int getJtapiPostConditionTimeout() { return get("JtapiPostConditionTimeout", 15); }
    public void setJtapiPostConditionTimeout(int value) { set("JtapiPostConditionTimeout", value); }
    public String getUseProgressAsDisconnectedCauses() { return get("UseProgressAsDisconnectedCauses", "15"); }
    public void setUseProgressAsDisconnectedCauses(String value) { set("UseProgressAsDisconnectedCauses", value); }
    /** Milliseconds. */
    public int getRouteSelectTimeout() { return get("RouteSelectTimeout", 5000); }
    public void setRouteSelectTimeout(int value) { set("RouteSelectTimeout", value); }
    public boolean getCallSecurityStatusChangedEv() { return get("CallSecurityStatusChangedEv", true); }
    /** The TFTP server of the language files, as "address" or "address:port" (default port 69). */
    public String getLanguageTFTPServerIP() { return get("LanguageTFTPServerIP", ""); }
    /**
     * value must not be null, because trim is called on it.
     */
    public void setLanguageTFTPServerIP(String value) { set("LanguageTFTPServerIP", value.trim()); }
    /** A port on localhost to which the preferences window reports a save; 0 for none. */
    public int getJTAPINotificationPort() { return get("JTAPINotificationPort", 0); }
    public void setJTAPINotificationPort(int value) { set("JTAPINotificationPort", value); }
    public boolean getSecurityTraceEnable() { return get("SecurityTraceEnable", false); }
    public void setSecurityTraceEnable(boolean value) { set("SecurityTraceEnable", value); }
    /** 0 error, 1 debug, 2 detailed, -1 none chosen. */
    public int getSecurityTracelevel() { return get("SecurityTracelevel", 0); }
    public void setSecurityTracelevel(int value) { set("SecurityTracelevel", value); }
    /**
     * This name is fixed and not read from the file. clientCertFile and the key store files
     * deleted below build on it.
     */
    public String getClientCertStore() { return "JtapiClientKeyStore"; }

    private static String prefix(String user, String instanceID)
    {
        // Example: user "u" and instance "1" give the prefix "Security.u/1.", with keys such as
        // "Security.u/1.TFTP".
        return SEC + user + "/" + instanceID + ".";
    }

    /**
     * The record last saved, or an empty table when none is stored.
     */
    public Hashtable getSecurityPropertyForInstance()
    {
        // The pair named by the defaults that the last setSecurityPropertyForInstance or delete
        // left behind.
        return getSecurityPropertyForInstance(get("SecurityDefaultUser", ""), get("SecurityDefaultInstanceID", ""));
    }

    /**
     * The record of this user and instance ID, or an empty table. certificateStatus is true when
     * the client key store file of the pair exists in the record's certificate path.
     */
    public Hashtable getSecurityPropertyForInstance(String user, String instanceID)
    {
        Hashtable<String, Object> record = new Hashtable<String, Object>();
        String p = prefix(user, instanceID);
        // A record counts as stored only when its user key exists; the other keys are not checked.
        if (props.getProperty(p + "user") == null)
        {
            return record;
        }
        for (String key : SEC_STRINGS)
        {
            // Missing strings read as "" and missing flags as false, so a record always has every
            // key.
            record.put(key, get(p + key, ""));
        }
        for (String key : SEC_FLAGS)
        {
            record.put(key, get(p + key, false));
        }
        // certificateStatus is worked out from the file system on each call and is never stored.
        record.put("certificateStatus", new File(clientCertFile(get(p + "CertPath", ""), user, instanceID)).exists());
        return record;
    }

    public void setSecurityPropertyForInstance(String user, String instanceID, String authCode, String tftp,
            String tftpPort, String capf, String capfPort, String certPath, boolean securityOption,
            String passphrase, boolean fipsCompliant)
    {
        // The values follow SEC_STRINGS order. Saving a record also makes this pair the default.
        String[] values = {user, instanceID, authCode, tftp, tftpPort, capf, capfPort, certPath, passphrase};
        String p = prefix(user, instanceID);
        for (int i = 0; i < SEC_STRINGS.length; i++)
        {
            set(p + SEC_STRINGS[i], values[i]);
        }
        set(p + "securityOption", securityOption);
        set(p + "FIPSCompliant", fipsCompliant);
        set("SecurityDefaultUser", user);
        set("SecurityDefaultInstanceID", instanceID);
    }

    /**
     * Removes the record and deletes the pair's client key store and the CAPF server store files.
     * When it was the default record, another stored record, if any, becomes the default.
     */
    public void deleteSecurityPropertyForInstance(String user, String instanceID, String capf, String certPath)
    {
        String p = prefix(user, instanceID);
        // The trailing dot in the prefix keeps pair "u/1" from matching keys of pair "u/10".
        props.keySet().removeIf(k -> ((String) k).startsWith(p));
        new File(clientCertFile(certPath, user, instanceID)).delete();
        // certPath is used as given, so it needs its own trailing separator.
        new File(certPath + "JtapiServerKeyStore-" + user + "-" + instanceID).delete();
        // This file is named by capf alone, so it is deleted even when another pair uses the same
        // CAPF.
        new File(certPath + "JtapiServerKeyStore-" + capf).delete();
        // This is checked after the removal, so it is empty when the default was the pair just
        // deleted.
        if (getSecurityPropertyForInstance().isEmpty())
        {
            props.remove("SecurityDefaultUser");
            props.remove("SecurityDefaultInstanceID");
            for (String key : props.stringPropertyNames())
            {
                if (key.startsWith(SEC) && key.endsWith(".user"))
                {
                    // Example: key "Security.u/1.user" gives rest "u/1". Its stored user is "u",
                    // so the instance ID is "1". This relies on the stored user matching the user
                    // in the key, which setSecurityPropertyForInstance ensures.
                    String rest = key.substring(SEC.length(), key.length() - ".user".length());
                    set("SecurityDefaultUser", get(key, ""));
                    set("SecurityDefaultInstanceID", rest.substring(get(key, "").length() + 1));
                    // The first record found wins. Property name order is not defined, so which
                    // record becomes the default can vary.
                    break;
                }
            }
        }
    }

    private String clientCertFile(String certPath, String user, String instanceID)
    {
        // Example: certPath "/c/", user "u" and instance "1" give "/c/JtapiClientKeyStore-u-1".
        return certPath + getClientCertStore() + "-" + user + "-" + instanceID;
    }
}
