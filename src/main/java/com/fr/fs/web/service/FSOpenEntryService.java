package com.fr.fs.web.service;

/**
 * Platform service of op "fs_openentry".
 */
public class FSOpenEntryService extends FSActionsService {
    public FSOpenEntryService() {
        super("fs_openentry");
    }
}
