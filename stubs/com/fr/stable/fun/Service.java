package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's web service contract: the engine hands a request to the service whose
 * actionOP() equals the request's op parameter.
 */
public interface Service {
    String actionOP();

    void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception;
}
