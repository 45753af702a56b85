package com.cisco.jtapi.extensions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The version of this build, from version.properties, which Maven fills with the project version.
 */
public class CiscoJtapiVersion
{
    private final String version;

    public CiscoJtapiVersion()
    {
        Properties p = new Properties();
        // Resolved relative to this class's package.
        InputStream in = CiscoJtapiVersion.class.getResourceAsStream("version.properties");
        if (in != null)
        {
            // The stream is closed whether load succeeds or throws.
            try (in)
            {
                p.load(in);
            }
            catch (IOException e)
            {
                System.out.println("Could not read version.properties: " + e);
            }
        }
        // Empty string when no version property was loaded.
        version = p.getProperty("version", "");
    }

    public String getVersion()
    {
        return version;
    }
}
