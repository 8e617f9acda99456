package com.fr.general;

/**
 * Stand-in for the engine's licence check: every check answers unlicensed.
 */
public enum VT4FR {
    FS_BI;

    public static boolean isLicAvailable(byte[] licence) {
        return false;
    }

    public boolean support() {
        return false;
    }
}
