package com.fr.fs.web.service;

/**
 * Platform service of op "platform_entry".
 */
public class PlatformEntryService extends FSActionsService {
    public PlatformEntryService() {
        super("platform_entry");
    }
}
