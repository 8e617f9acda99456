/*
 * A singleton that turns an exception from a privilege check into an HTTP response. It sets the
 * status from the exception type and then writes a JSON body through WebUtils. Only errors other
 * than a missing privilege are logged.
 */
package com.fr.fs.privilege.base;

import com.fr.fs.web.NoPrivilegeException;
import com.fr.general.FRLogger;
import com.fr.json.JSONObject;
import com.fr.privilege.handler.RoleErrorHandlerProvider;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers a missing privilege 403, any other error 500, with {"error": message}. */
public class RoleErrorHandler implements RoleErrorHandlerProvider {
    private static final RoleErrorHandler INSTANCE = new RoleErrorHandler();

    public static RoleErrorHandler getInstance() {
        return INSTANCE;
    }

    public void dealWithRoleError(HttpServletRequest req, HttpServletResponse res, Exception e) throws Exception {
        if (e instanceof NoPrivilegeException) {
            res.setStatus(HttpServletResponse.SC_FORBIDDEN);
        } else {
            FRLogger.getLogger().error(e.getMessage(), e);
            res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // String.valueOf turns a missing message into the text "null" rather than a null value.
        JSONObject.create().put("error", String.valueOf(e.getMessage())).write(writer);
        // The writer is flushed but not closed.
        writer.flush();
    }
}
