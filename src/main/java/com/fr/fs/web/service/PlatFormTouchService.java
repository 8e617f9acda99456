/*
 * Binds FSActionsService to the name fs_touch, passing no actions.
 */
package com.fr.fs.web.service;

public class PlatFormTouchService extends FSActionsService {
    public PlatFormTouchService() {
        super("fs_touch");
    }
}
