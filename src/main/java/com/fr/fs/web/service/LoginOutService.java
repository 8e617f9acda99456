/*
 * Handles the op fs_signout by passing the request to AuthenticationFactory.logout, writing
 * nothing to the response.
 */
package com.fr.fs.web.service;

import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Ends the session's login. */
public class LoginOutService implements Service {

    public String actionOP() {
        return "fs_signout";
    }

    /**
     * The op and sessionID arguments go unused.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) {
        AuthenticationFactory.logout(req);
    }
}
