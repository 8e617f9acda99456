package com.fr.fs.privilege.base;

import com.fr.privilege.handler.AuthErrorHandlerProvider;

/** The platform's handler of failed logins, registered by FSModule. */
public class AuthErrorHandler implements AuthErrorHandlerProvider {
    /**
     * One shared instance for registration. The class declares no fields of its own.
     */
    private static final AuthErrorHandler INSTANCE = new AuthErrorHandler();

    public static AuthErrorHandler getInstance() {
        return INSTANCE;
    }
}
