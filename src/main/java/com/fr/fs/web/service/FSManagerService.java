package com.fr.fs.web.service;

/**
 * Platform service of op "fs_manager".
 */
public class FSManagerService extends FSActionsService {
    public FSManagerService() {
        super("fs_manager");
    }
}
