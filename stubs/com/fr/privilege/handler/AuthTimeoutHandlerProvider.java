package com.fr.privilege.handler;

/**
 * Stand-in for the engine's contract of a module's handler of timed-out logins; nothing calls it here.
 */
public interface AuthTimeoutHandlerProvider {
}
