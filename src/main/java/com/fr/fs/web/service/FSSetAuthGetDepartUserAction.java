package com.fr.fs.web.service;

/** Answers the users of a department, as auth_getfilterdpusers does. */
public class FSSetAuthGetDepartUserAction extends FSSetAuthGetFilterDPUsersAction {
    /**
     * Only the command name differs; the parent's actionCMD handles the request.
     */
    public String getCMD() {
        return "auth_getdepartuser";
    }
}
