package com.cisco.ccm.security;

/**
 * FIPS provider setup on Windows: the same providers as on Linux.
 */
public class CCMAsymmetricEncryptionFIPSManagerWindows {

    private CCMAsymmetricEncryptionFIPSManagerWindows() {}

    public static void initializeFIPSwindows() {
        // Any change to the Linux setup applies here as well.
        CCMAsymmetricEncryptionFIPSManagerLinux.initializeFIPSlinux();
    }
}
