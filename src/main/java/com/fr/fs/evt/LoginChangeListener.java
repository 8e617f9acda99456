package com.fr.fs.evt;

/** Registered with FSMonitor; told of each successful login. */
public interface LoginChangeListener {
    void change(String username);
}
