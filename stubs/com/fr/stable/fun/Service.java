package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's web service contract, picked by the request's op.
 */
public interface Service {
    String actionOP();

    void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception;
}
