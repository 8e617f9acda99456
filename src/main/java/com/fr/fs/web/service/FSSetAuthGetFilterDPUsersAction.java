/*
 * Serves auth_getfilterdpusers, which auth_getdepartuser inherits: it builds a CompanyRole from
 * the postId and departmentId parameters and writes the users that CompanyRoleControl.getUsersID
 * finds for it.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the users of a department and post (any post when none is given). */
public class FSSetAuthGetFilterDPUsersAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getfilterdpusers";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        String post = WebUtils.getHTTPRequestParameter(req, "postId");
        // Without postId, the role takes CompanyRoleControl's post-all id, so the lookup is not
        // narrowed to one post; a given postId and the required departmentId must both parse as
        // longs, or NumberFormatException ends the request.
        CompanyRole role = new CompanyRole(post == null ? CompanyRoleControl.getInstance().getPostAllID() : Long.parseLong(post), Long.parseLong(WebUtils.getHTTPRequestParameter(req, "departmentId")), "");
        WebUtils.createPrintWriter(res).print(UserControl.getInstance().toJSONArray(CompanyRoleControl.getInstance().getUsersID(role)));
    }
}
