package com.cisco.jtapi;

import com.cisco.ccm.security.CCMAsymmetricEncryptionFIPSManagerLinux;

/**
 * FIPS provider setup on Linux for the certificate list download: the one of the encryption.
 */
public class JTAPIFIPSManagerLinux {

    private JTAPIFIPSManagerLinux() {}

    /**
     * Static entry only; the private constructor keeps the class from being instantiated.
     */
    public static void initializeFIPSLinux() {
        CCMAsymmetricEncryptionFIPSManagerLinux.initializeFIPSlinux();
    }
}
