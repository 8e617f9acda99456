package com.fr.fs.web.service;

/**
 * Platform service of op "fs_touch".
 */
public class PlatFormTouchService extends FSActionsService {
    public PlatFormTouchService() {
        super("fs_touch");
    }
}
