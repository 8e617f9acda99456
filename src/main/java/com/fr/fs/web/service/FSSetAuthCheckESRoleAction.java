/*
 * Handles cmd auth_checkesrole. It reads the privilege descriptions of role id, from
 * CompanyRoleControl when company is "true" and otherwise from CustomRoleCache, and answers result
 * true when entryid is one of them.
 */
package com.fr.fs.web.service;

import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers whether a role holds an embedded-report privilege. */
public class FSSetAuthCheckESRoleAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_checkesrole";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
        // Boolean.parseBoolean is true only for "true" in any case, so a missing or other value
        // checks the custom role.
        List<String> es = Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "company")) ? CompanyRoleControl.getInstance().getAllESPrivilegeDescriptions(id) : CustomRoleCache.getAllESPrivilegeDescriptions(id);
        // The match is whole-string equality through List.contains.
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("result", es.contains(WebUtils.getHTTPRequestParameter(req, "entryid"))));
    }
}
