package com.fr.fs.privilege.base;

import com.fr.privilege.handler.EncryptSignInHandlerProvider;

/** The platform's handler of encrypted sign-ins, registered by FSModule. */
public class EncryptSignInHandler implements EncryptSignInHandlerProvider {
    /**
     * One shared instance for registration. The class declares no fields of its own.
     */
    private static final EncryptSignInHandler INSTANCE = new EncryptSignInHandler();

    public static EncryptSignInHandler getInstance() {
        return INSTANCE;
    }
}
