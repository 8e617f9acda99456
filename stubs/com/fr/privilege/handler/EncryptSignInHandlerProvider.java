package com.fr.privilege.handler;

/**
 * Stand-in for the engine's contract of a module's handler of encrypted sign-ins, registered with
 * PrivilegeHandlerFactory. The example server calls none of its members.
 */
public interface EncryptSignInHandlerProvider {
}
