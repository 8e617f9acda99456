package com.fr.privilege;

import com.fr.privilege.handler.AuthErrorHandlerProvider;
import com.fr.privilege.handler.AuthTimeoutHandlerProvider;
import com.fr.privilege.handler.EncryptSignInHandlerProvider;
import com.fr.privilege.handler.RoleErrorHandlerProvider;

/**
 * Stand-in for the engine's registry of a module's privilege handlers; the example server uses
 * only the role error handler.
 */
public class PrivilegeHandlerFactory {
    private static volatile RoleErrorHandlerProvider roleErrorHandler;

    public static void registerAuthErrorHandler(AuthErrorHandlerProvider handler) {
    }

    public static void registerRoleErrorHandler(RoleErrorHandlerProvider handler) {
        roleErrorHandler = handler;
    }

    public static void registerAuthTimeoutHandler(AuthTimeoutHandlerProvider handler) {
    }

    public static void registerEncryptSignInHandler(EncryptSignInHandlerProvider handler) {
    }

    public static RoleErrorHandlerProvider getRoleErrorHandler() {
        return roleErrorHandler;
    }
}
