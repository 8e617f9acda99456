/*
 * Serves auth_getcustomroleuser: after the privilege-18 check it writes, as a JSON array, the
 * users that CustomRoleControl.getUsersID returns for the role given by id.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the users that hold a custom role. */
public class FSSetAuthGetCustomRoleUserAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getcustomroleuser";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // The id is parsed as an int, so a missing id, or one outside the int range, ends in
        // NumberFormatException.
        WebUtils.createPrintWriter(res).print(UserControl.getInstance().toJSONArray(CustomRoleControl.getInstance().getUsersID(Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "id")))));
    }
}
