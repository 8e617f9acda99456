package com.fr.fs.evt;

/** Registered with FSMonitor; told when a user's password changes. */
public interface PasswordModifyListener {
    void modify(String name, String oldPassword, String newPassword);
}
