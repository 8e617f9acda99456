/*
 * Handles cmd login. It checks the posted name and password through dealLoginInfo with autofinish
 * on, then writes a JSON answer through signOnSuccess or signOnFailure and closes the writer. Each
 * step is a protected method, so a subclass can change the check, the answer or the writer.
 */
package com.fr.fs.web.service;

import com.fr.fs.web.AuthenticationHelper;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Login with fr_username and fr_password; answers {"status": "success", "url": ...} or {"status": "fail"}. */
public class FSLoadLoginAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "login";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        boolean success = dealLoginInfo(req, res, WebUtils.getHTTPRequestParameter(req, "fr_username"),
                WebUtils.getHTTPRequestParameter(req, "fr_password"), true);
        PrintWriter writer = createWriter(res);
        if (success) {
            // getRequestURL carries no query string, so the old op and cmd are dropped and
            // op=fs_main is the only parameter of the url.
            signOnSuccess(req, res, writer, req.getRequestURL() + "?op=fs_main");
        } else {
            signOnFailure(req, writer);
        }
        writer.flush();
        // The writer is flushed and closed here after either answer, so the signOn methods only
        // write to it.
        writer.close();
    }

    protected boolean dealLoginInfo(HttpServletRequest req, HttpServletResponse res, String username, String password,
                                    boolean autofinish) throws Exception {
        return AuthenticationHelper.dealLoginInfo(req, res, username, password, autofinish);
    }

    protected void signOnSuccess(HttpServletRequest req, HttpServletResponse res, PrintWriter writer, String url) throws Exception {
        JSONObject.create().put("status", "success").put("url", url).write(writer);
    }

    protected void signOnFailure(HttpServletRequest req, PrintWriter writer) throws Exception {
        JSONObject.create().put("status", "fail").write(writer);
    }

    protected PrintWriter createWriter(HttpServletResponse res) throws Exception {
        return WebUtils.createPrintWriter(res);
    }
}
