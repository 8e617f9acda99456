/*
 * Handles cmd auth_addcompanyrole. After the module privilege 18 check it builds a company role
 * from postId and departmentId with an empty third value, stores it and answers its id.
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

/** Adds the company role of a department and post. */
public class FSSetAuthAddCompanyRoleAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_addcompanyrole";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Without module privilege 18 the NoPrivilegeException is thrown before any parameter is
        // read.
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // The post id comes first in the constructor; a missing or non-numeric id makes
        // Long.parseLong throw, so nothing is added.
        CompanyRole role = new CompanyRole(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "postId")), Long.parseLong(WebUtils.getHTTPRequestParameter(req, "departmentId")), "");
        CompanyRoleControl.getInstance().addCompanyRole(role);
        // The id is read only after addCompanyRole has run on this object.
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("id", role.getId()));
    }
}
