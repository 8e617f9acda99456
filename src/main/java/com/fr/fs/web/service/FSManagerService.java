/*
 * Registers the op fs_manager as a service with no actions.
 */
package com.fr.fs.web.service;

public class FSManagerService extends FSActionsService {
    public FSManagerService() {
        super("fs_manager");
    }
}
