package com.fr.fs.web;

/** Thrown when the login lacks an action's privilege; answered by the role error handler. */
public class NoPrivilegeException extends Exception {
    public NoPrivilegeException() {
        // Every instance has the same message, so the cause is not carried.
        super("No privilege");
    }
}
