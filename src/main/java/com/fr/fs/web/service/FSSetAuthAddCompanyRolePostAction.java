package com.fr.fs.web.service;

/** Adds a post to a department, as auth_addcompanyrole does. */
public class FSSetAuthAddCompanyRolePostAction extends FSSetAuthAddCompanyRoleAction {
    public String getCMD() {
        // Only the cmd differs; the parameters and the answer are the parent's.
        return "auth_addcompanyrolepost";
    }
}
