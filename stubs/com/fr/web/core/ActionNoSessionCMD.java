package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's web action: answers the requests whose cmd equals getCMD().
 */
public abstract class ActionNoSessionCMD {
    public abstract String getCMD();

    public abstract void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
