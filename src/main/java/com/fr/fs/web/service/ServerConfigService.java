package com.fr.fs.web.service;

/** The server's basic settings and the test mail. */
public class ServerConfigService extends FSActionsService {
    public ServerConfigService() {
        // These two actions are the ones given for op server_config.
        super("server_config", new ServerConfigSetBasicAttrAction(), new ServerConfigTestMailAction());
    }
}
