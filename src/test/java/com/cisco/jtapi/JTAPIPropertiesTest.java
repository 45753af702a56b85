package com.cisco.jtapi;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JTAPIPropertiesTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void securityRecordsPerUserAndInstance() throws Exception
    {
        // The trailing slash is needed because the keystore file names are appended to this path
        // directly.
        String certs = tmp.getRoot() + "/";
        JTAPIProperties p = new JTAPIProperties();
        assertTrue(p.getSecurityPropertyForInstance().isEmpty());
        p.setSecurityPropertyForInstance("u1", "1", "a1", "10.0.0.1", "69", "10.0.0.2", "3804", certs, true, "pw", false);
        p.setSecurityPropertyForInstance("u.2", "2", "a2", "", "69", "", "3804", certs, false, "", true);
        // The keystore file is named JtapiClientKeyStore-user-instance, dot kept. It is created by
        // hand so the delete below can be seen removing it.
        new File(certs + "JtapiClientKeyStore-u.2-2").createNewFile();

        // The no-argument lookup is expected to give the record set last. After u.2 is deleted, it
        // gives u1.
        Hashtable h = p.getSecurityPropertyForInstance();
        assertEquals("u.2 2 a2 true true", h.get("user") + " " + h.get("instanceID") + " " + h.get("AuthCode")
                + " " + h.get("FIPSCompliant") + " " + h.get("certificateStatus"));
        h = p.getSecurityPropertyForInstance("u1", "1");
        assertEquals("a1 10.0.0.1 true false", h.get("AuthCode") + " " + h.get("TFTP") + " " + h.get("securityOption")
                + " " + h.get("certificateStatus"));
        // Records are keyed on user and instance together, so u1 with instance 2 finds nothing.
        assertTrue(p.getSecurityPropertyForInstance("u1", "2").isEmpty());

        // Deleting the record also removes its client keystore from the certificate folder.
        p.deleteSecurityPropertyForInstance("u.2", "2", "", certs);
        assertFalse(new File(certs + "JtapiClientKeyStore-u.2-2").exists());
        assertEquals("u1", p.getSecurityPropertyForInstance().get("user"));
        p.deleteSecurityPropertyForInstance("u1", "1", "10.0.0.2", certs);
        assertTrue(p.getSecurityPropertyForInstance().isEmpty());
    }
}
