package com.cisco.jtapi;

import com.cisco.ccm.security.CCMAsymmetricEncryptionFIPSManagerWindows;

/**
 * FIPS provider setup on Windows for the certificate list download: the one of the encryption.
 */
public class JTAPIFIPSManager {

    private JTAPIFIPSManager() {}

    /**
     * Static entry only; the private constructor keeps the class from being instantiated.
     */
    public static void initializeFIPSWindows() {
        CCMAsymmetricEncryptionFIPSManagerWindows.initializeFIPSwindows();
    }
}
