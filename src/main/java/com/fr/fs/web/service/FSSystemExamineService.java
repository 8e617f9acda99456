/*
 * Binds FSActionsService to the name fs_systemexamine, passing no actions.
 */
package com.fr.fs.web.service;

public class FSSystemExamineService extends FSActionsService {
    public FSSystemExamineService() {
        super("fs_systemexamine");
    }
}
