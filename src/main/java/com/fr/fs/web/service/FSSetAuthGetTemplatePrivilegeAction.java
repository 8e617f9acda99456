/*
 * Reads a role id and a company flag from the request and prints that role's template privileges
 * as a JSON array, one object per privilege from its toJSONObject. The flag picks the source: true
 * reads CompanyRoleControl, anything else reads CustomRoleCache.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers a custom or company role's template privileges. */
public class FSSetAuthGetTemplatePrivilegeAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_gettemplateprivilege";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The caller is checked here, while the id below names the role being read, so any role
        // can be read by a caller who passes.
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
        JSONArray templates = JSONArray.create();
        // Boolean.parseBoolean is true only for the text "true" in any case, so a missing or
        // misspelled company parameter falls to the custom role cache.
        for (RoleTemplatePrivilege template : Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "company")) ? CompanyRoleControl.getInstance().getAllTemplatePrivileges(id) : CustomRoleCache.getAllTemplatePrivileges(id)) {
            templates.put(template.toJSONObject());
        }
        WebUtils.createPrintWriter(res).print(templates);
    }
}
