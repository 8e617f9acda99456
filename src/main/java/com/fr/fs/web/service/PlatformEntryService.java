/*
 * Binds FSActionsService to the name platform_entry, passing no actions.
 */
package com.fr.fs.web.service;

public class PlatformEntryService extends FSActionsService {
    public PlatformEntryService() {
        super("platform_entry");
    }
}
