package com.fr.web.utils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's web helpers.
 */
public class WebUtils {

    /** A response with no content type yet is sent as UTF-8 text/html. */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        if (res.getContentType() == null) {
            res.setContentType("text/html;charset=UTF-8");
        }
        return res.getWriter();
    }

    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return req.getParameter(name);
    }
}
