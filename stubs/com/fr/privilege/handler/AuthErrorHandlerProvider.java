package com.fr.privilege.handler;

/**
 * Stand-in for the engine's contract of a module's handler of failed logins; nothing calls it here.
 */
public interface AuthErrorHandlerProvider {
}
