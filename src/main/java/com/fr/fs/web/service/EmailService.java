package com.fr.fs.web.service;

/**
 * Platform service of op "fs_email".
 */
public class EmailService extends FSActionsService {
    public EmailService() {
        super("fs_email");
    }
}
