package com.fr.fs.evt;

/** Registered with FSMonitor; may reject a login before its password is checked. */
public interface EarlyVerifyListener {
    boolean verify(String name, String oldPassword, boolean needCodeKey);
}
