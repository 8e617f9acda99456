/*
 * Serves auth_getcompanyrolees: for the company role named by the id parameter, it writes that
 * role's embedded-report privilege descriptions as a JSON array.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers a company role's embedded-report privileges. */
public class FSSetAuthGetCompanyRoleESAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getcompanyrolees";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // The id must parse as a long; a missing or non-numeric value makes Long.parseLong throw
        // NumberFormatException before anything is printed. These are the strings
        // auth_getallrolefores matches entryid against.
        WebUtils.createPrintWriter(res).print(new JSONArray(CompanyRoleControl.getInstance().getAllESPrivilegeDescriptions(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")))));
    }
}
