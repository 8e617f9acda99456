/*
 * Handles cmd auth_getallloginusers. For holders of module privilege 18 it prints as a JSON array
 * the users whose ids UserControl keeps as login users.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the login users that the settings keep. */
public class FSSetAuthGetAllLoginUsersAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getallloginusers";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // Takes no parameter; the answer is the bare array from UserControl.toJSONArray.
        WebUtils.createPrintWriter(res).print(UserControl.getInstance().toJSONArray(UserControl.getInstance().getLoginUsersID()));
    }
}
