package com.fr.fs.web.service;

/**
 * Platform service of op "fs_entry".
 */
public class FSEntryService extends FSActionsService {
    public FSEntryService() {
        super("fs_entry");
    }
}
