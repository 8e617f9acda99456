/*
 * Handles cmd auth_addloginuser. After the module privilege 18 check it passes the numeric id to
 * UserControl.addLoginUser and prints {"success": true}.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Adds a user to the login users. */
public class FSSetAuthAddLoginUserAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_addloginuser";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // A missing or non-numeric id throws NumberFormatException before UserControl is called.
        UserControl.getInstance().addLoginUser(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")));
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
