package com.fr.fs.web;

/**
 * Thrown by a web action when the current login lacks the privilege that the action needs; the
 * server hands it to the registered role error handler.
 */
public class NoPrivilegeException extends Exception {
    public NoPrivilegeException() {
        super("No privilege");
    }
}
