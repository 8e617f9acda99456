/*
 * Handles cmd auth_addemployee. It looks up the company role by id and passes its department and
 * post ids, with the userId, to UserControl.addDepartmentAndPost2User, then answers success true.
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

/** Gives a user the department and post of a company role. */
public class FSSetAuthAddEmployeeAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_addemployee";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // The role serves only for its two ids; the request names no department or post itself.
        CompanyRole role = CompanyRoleControl.getInstance().getCompanyRole(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")));
        UserControl.getInstance().addDepartmentAndPost2User(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "userId")), role.getDepartmentId(), role.getPostId());
        // success is printed as true whenever no exception was thrown on the way.
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
