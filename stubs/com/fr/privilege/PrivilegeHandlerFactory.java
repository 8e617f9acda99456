package com.fr.privilege;

import com.fr.privilege.handler.AuthErrorHandlerProvider;
import com.fr.privilege.handler.AuthTimeoutHandlerProvider;
import com.fr.privilege.handler.EncryptSignInHandlerProvider;
import com.fr.privilege.handler.RoleErrorHandlerProvider;

/**
 * Stand-in for the engine's registry of the privilege handlers that a module brings.
 */
public class PrivilegeHandlerFactory {
    private static volatile AuthErrorHandlerProvider authErrorHandler;
    private static volatile RoleErrorHandlerProvider roleErrorHandler;
    private static volatile AuthTimeoutHandlerProvider authTimeoutHandler;
    private static volatile EncryptSignInHandlerProvider encryptSignInHandler;

    public static void registerAuthErrorHandler(AuthErrorHandlerProvider handler) {
        authErrorHandler = handler;
    }

    public static void registerRoleErrorHandler(RoleErrorHandlerProvider handler) {
        roleErrorHandler = handler;
    }

    public static void registerAuthTimeoutHandler(AuthTimeoutHandlerProvider handler) {
        authTimeoutHandler = handler;
    }

    public static void registerEncryptSignInHandler(EncryptSignInHandlerProvider handler) {
        encryptSignInHandler = handler;
    }

    /**
     * The registered handler of refused requests, or null.
     */
    public static RoleErrorHandlerProvider getRoleErrorHandler() {
        return roleErrorHandler;
    }
}
