/*
 * Registers the op fs_openentry as a service with no actions.
 */
package com.fr.fs.web.service;

public class FSOpenEntryService extends FSActionsService {
    public FSOpenEntryService() {
        super("fs_openentry");
    }
}
