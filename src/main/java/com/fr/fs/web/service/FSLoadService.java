package com.fr.fs.web.service;

/**
 * Platform service of op "fs_load": login and single sign-on.
 */
public class FSLoadService extends FSActionsService {
    public FSLoadService() {
        super("fs_load", new FSLoadLoginAction(), new FSSingleSignOnAction());
    }
}
