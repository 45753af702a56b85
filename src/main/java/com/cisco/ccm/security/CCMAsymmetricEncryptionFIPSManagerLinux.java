/*
 * Changes the JVM-wide JCA provider list: removes SunRsaSign, installs CiscoJCEProvider first and
 * BouncyCastleProvider second, then turns on FIPS mode if it is off. Later lookups that name no
 * provider, such as Cipher or CertificateFactory, use this order.
 */
package com.cisco.ccm.security;

import com.cisco.ciscossl.provider.ciscojce.CiscoJCEProvider;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CCMAsymmetricEncryptionFIPSManagerLinux {
    
    private CCMAsymmetricEncryptionFIPSManagerLinux() {}
    
    public static void initializeFIPSlinux() {
        // This one snapshot feeds all three loops, so names are matched against the list as it was
        // on entry; removing an absent name does nothing.
        Provider currentProviders[] = Security.getProviders();
        for (int index = 0; index < currentProviders.length; index++) {
            String name = currentProviders[index].getName();
            if ("SunRsaSign".equals(name)) {
                Security.removeProvider(name);
            }
        }
        Provider ciscojProvider = new CiscoJCEProvider();
        for (int index = 0; index < currentProviders.length; index++) {
            String name = currentProviders[index].getName();
            if ("CiscoJCE".equals(name)) {
                Security.removeProvider(name);
            }
        }
        // insertProviderAt returns -1 when a provider of that name is already installed, so the
        // earlier removal lets this check pass on repeated calls.
        int ciscojPosition = Security.insertProviderAt(ciscojProvider, 1);
        if (ciscojPosition != 1) {
            throw new RuntimeException("Failed to insert CiscoJ Provider at first position.");
        }
        Provider bcProvider = new BouncyCastleProvider();
        for (int index = 0; index < currentProviders.length; index++) {
                String name = currentProviders[index].getName();
                if ("BC".equals(name)) {
                        Security.removeProvider(name);
                }
        }
        int bcPosition = Security.insertProviderAt(bcProvider, 2);
        if (bcPosition != 2) {
                throw new RuntimeException("Failed to insert BC Provider at second position.");
        }
        // enableFipsMode is called only when getFipsEnabled reports false.
        if (!isFIPSEnabled()) {
            CiscoJCEProvider.enableFipsMode();
        }
    }
    
    public static boolean isFIPSEnabled() throws NoClassDefFoundError {
        return CiscoJCEProvider.getFipsEnabled();
    }

}
