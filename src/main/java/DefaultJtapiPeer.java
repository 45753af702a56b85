import com.cisco.jtapi.JTAPIProperties;
import com.cisco.jtapi.ProviderImpl;

import javax.telephony.JtapiPeer;
import javax.telephony.Provider;
import javax.telephony.ProviderUnavailableException;

/**
 * The JTAPI peer. The preferences window finds its settings and language directory as the class
 * path entry that holds this class (jtprefsFrame.getJTPrefsDefaultPath).
 */
public class DefaultJtapiPeer implements JtapiPeer
{
    /**
     * "server[,server...];login=USER;passwd=PASSWORD[;appinfo=NAME]": opens a provider on the CTI
     * server with the settings of jtapi.ini.
     */
    public Provider getProvider(String providerString) throws ProviderUnavailableException
    {
        if (providerString == null)
        {
            throw new ProviderUnavailableException("no provider string");
        }
        // The first part is the server list and is always present, since split returns at least
        // one element; the rest are key=value pairs.
        String[] parts = providerString.split(";");
        String login = null, passwd = null, appinfo = "DefaultJtapiPeer";
        // Keys match case-insensitively, and a repeated key keeps its last value.
        for (int i = 1; i < parts.length; i++)
        {
            int eq = parts[i].indexOf('=');
            String key = eq < 0 ? parts[i].trim() : parts[i].substring(0, eq).trim();
            // A part without '=' gets an empty value, so a bare "login" passes the null check
            // below with an empty login; values are not trimmed.
            String value = eq < 0 ? "" : parts[i].substring(eq + 1);
            if (key.equalsIgnoreCase("login"))
                login = value;
            else if (key.equalsIgnoreCase("passwd"))
                passwd = value;
            else if (key.equalsIgnoreCase("appinfo"))
                appinfo = value;
        }
        // An empty server part is rejected, as is a missing login or passwd.
        if (parts[0].trim().length() == 0 || login == null || passwd == null)
        {
            throw new ProviderUnavailableException("expected \"server;login=USER;passwd=PASSWORD\"");
        }
        return new ProviderImpl(parts[0].trim(), login, passwd, appinfo);
    }

    /**
     * The CTI servers of jtapi.ini (Services), as the preferences window saved them.
     */
    public String[] getServices()
    {
        // Reads jtapi.ini afresh on every call.
        JTAPIProperties properties = new JTAPIProperties();
        properties.load();
        return properties.getServices();
    }
}
