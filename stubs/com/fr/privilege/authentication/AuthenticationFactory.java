package com.fr.privilege.authentication;

import com.fr.privilege.Authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the engine's login store: the login of a client is kept in its HTTP session.
 */
public class AuthenticationFactory {
    private static final String SESSION_KEY = "fr.privilege.authentication";

    public static Authentication exAuth4CommonAccess(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        return session == null ? null : (Authentication) session.getAttribute(SESSION_KEY);
    }

    public static void login(HttpServletRequest req, Authentication authentication) {
        req.getSession(true).setAttribute(SESSION_KEY, authentication);
    }

    public static void logout(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        if (session != null) {
            session.removeAttribute(SESSION_KEY);
        }
    }
}
