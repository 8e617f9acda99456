package com.fr.general;

/**
 * Stand-in for the engine's licence check. No licence is valid here: every check answers
 * unlicensed, and no licensed feature is supported.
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
