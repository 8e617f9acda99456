package com.fr.fs.privilege.base;

import com.fr.privilege.handler.AuthTimeoutHandlerProvider;

/** The platform's handler of timed-out logins, registered by FSModule. */
public class AuthTimeoutHandler implements AuthTimeoutHandlerProvider {
    /**
     * One shared instance for registration. The class declares no fields of its own.
     */
    private static final AuthTimeoutHandler INSTANCE = new AuthTimeoutHandler();

    public static AuthTimeoutHandler getInstance() {
        return INSTANCE;
    }
}
