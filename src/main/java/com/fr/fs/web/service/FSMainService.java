/*
 * Registers the op fs_main as a service with no actions.
 */
package com.fr.fs.web.service;

public class FSMainService extends FSActionsService {
    public FSMainService() {
        super("fs_main");
    }
}
