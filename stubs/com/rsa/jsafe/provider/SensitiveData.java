package com.rsa.jsafe.provider;

/**
 * Stand-in for the crypto library's sensitive data wiper (not to be had; only reached on Windows):
 * zeroes byte arrays, other objects are left to the garbage collector.
 */
public final class SensitiveData {

    private SensitiveData() {}

    public static void clear(Object data) {
        if (data instanceof byte[])
            java.util.Arrays.fill((byte[]) data, (byte) 0);
    }
}
