package com.fr.fs.web.service;

/**
 * Platform service of op "server_config": the server's basic settings and the test mail.
 */
public class ServerConfigService extends FSActionsService {
    public ServerConfigService() {
        super("server_config", new ServerConfigSetBasicAttrAction(), new ServerConfigTestMailAction());
    }
}
