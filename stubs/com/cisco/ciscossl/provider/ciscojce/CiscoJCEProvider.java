package com.cisco.ciscossl.provider.ciscojce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Stand-in for the vendor's FIPS crypto provider (not to be had): a provider named "CiscoJCE" with a
 * FIPS mode flag, offering SecureRandom "FIPSPRNG" by handing on to the JDK's own DRBG.
 */
public final class CiscoJCEProvider extends Provider {

    private static boolean fipsEnabled = false;

    public CiscoJCEProvider() {
        super("CiscoJCE", "1.0", "CiscoJCE stand-in: SecureRandom FIPSPRNG");
        put("SecureRandom.FIPSPRNG", FIPSPRNG.class.getName());
    }

    public static synchronized void enableFipsMode() {
        fipsEnabled = true;
    }

    public static synchronized boolean getFipsEnabled() {
        return fipsEnabled;
    }

    /** SecureRandom "FIPSPRNG": the SUN provider's DRBG. */
    public static final class FIPSPRNG extends SecureRandomSpi {

        private final SecureRandom drbg;

        public FIPSPRNG() throws NoSuchAlgorithmException, NoSuchProviderException {
            drbg = SecureRandom.getInstance("DRBG", "SUN");
        }

        protected void engineSetSeed(byte[] seed) {
            drbg.setSeed(seed);
        }

        protected void engineNextBytes(byte[] bytes) {
            drbg.nextBytes(bytes);
        }

        protected byte[] engineGenerateSeed(int numBytes) {
            return drbg.generateSeed(numBytes);
        }
    }
}
