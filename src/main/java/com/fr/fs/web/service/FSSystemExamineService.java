package com.fr.fs.web.service;

/**
 * Platform service of op "fs_systemexamine".
 */
public class FSSystemExamineService extends FSActionsService {
    public FSSystemExamineService() {
        super("fs_systemexamine");
    }
}
