package com.fr.fs.web.service;

/**
 * Platform service of op "fs_main".
 */
public class FSMainService extends FSActionsService {
    public FSMainService() {
        super("fs_main");
    }
}
