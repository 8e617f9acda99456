package com.fr.privilege.handler;

/**
 * Stand-in for the engine's contract of a module's handler of encrypted sign-ins; nothing calls it.
 */
public interface EncryptSignInHandlerProvider {
}
