/*
 * Registers the op fs_entry as a service with no actions.
 */
package com.fr.fs.web.service;

public class FSEntryService extends FSActionsService {
    public FSEntryService() {
        super("fs_entry");
    }
}
