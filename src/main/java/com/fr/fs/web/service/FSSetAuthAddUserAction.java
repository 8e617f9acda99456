/*
 * Handles cmd auth_adduser. It fills a new User from five request parameters (username, password,
 * realname, email and mobile), stores it with UserControl.addUser and answers its id.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Adds a user and answers its id. */
public class FSSetAuthAddUserAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_adduser";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // Fields not taken from the request keep whatever new User() gives them.
        User user = new User();
        user.setUsername(WebUtils.getHTTPRequestParameter(req, "username"));
        user.setPassword(WebUtils.getHTTPRequestParameter(req, "password"));
        user.setRealname(WebUtils.getHTTPRequestParameter(req, "realname"));
        user.setEmail(WebUtils.getHTTPRequestParameter(req, "email"));
        user.setMobile(WebUtils.getHTTPRequestParameter(req, "mobile"));
        UserControl.getInstance().addUser(user);
        // The id is read after addUser has run on this object.
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("id", user.getId()));
    }
}
