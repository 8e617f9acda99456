/*
 * Deletes each company role that getJRole returns for a department id and post id pair, one at a
 * time by role id, then answers success.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Takes a post from a department: deletes their company role. */
public class FSSetAuthRemoveCompanyRolePostAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_removecompanyrolepost";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // An empty result deletes nothing and still answers success; a failure partway leaves the
        // roles already deleted gone and prints no success answer.
        for (CompanyRole role : CompanyRoleControl.getInstance().getJRole(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "departmentId")), Long.parseLong(WebUtils.getHTTPRequestParameter(req, "postId")))) {
            CompanyRoleControl.getInstance().deleteCompanyRole(role.getId());
        }
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
