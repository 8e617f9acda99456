/*
 * The op fs_load, whose requests reach FSLoadLoginAction or FSSingleSignOnAction.
 */
package com.fr.fs.web.service;

/** Login and single sign-on. */
public class FSLoadService extends FSActionsService {
    public FSLoadService() {
        super("fs_load", new FSLoadLoginAction(), new FSSingleSignOnAction());
    }
}
