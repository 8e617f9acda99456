/*
 * Registers the op fs_email as a service with no actions.
 */
package com.fr.fs.web.service;

public class EmailService extends FSActionsService {
    public EmailService() {
        super("fs_email");
    }
}
