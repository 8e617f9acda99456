/*
 * Gathers what one user is granted and prints it as one JSON object with four keys. Under reports,
 * modules and templates are arrays of the user's entry, module and template privileges, each
 * turned into JSON by its own toJSONObject. Under depandcroles is whatever
 * UserControl.getAllDepAndCRoleInfo returns for the user.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers a user's privileges, those of all the user's roles. */
public class FSSetAuthGetUserAuthAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getuserauth";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The privilege is checked on the caller's id from ServiceUtils, where root counts as the
        // super custom role; it is not checked on the user being read.
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // This id is the target user's; the same value feeds all four UserControl lookups below.
        long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
        JSONArray reports = JSONArray.create();
        for (EntryTypeAndID entry : UserControl.getInstance().getAllEntryPrivileges(id)) {
            reports.put(entry.toJSONObject());
        }
        JSONArray modules = JSONArray.create();
        for (RoleModulePrivilege module : UserControl.getInstance().getAllModulePrivileges(id)) {
            modules.put(module.toJSONObject());
        }
        JSONArray templates = JSONArray.create();
        for (RoleTemplatePrivilege template : UserControl.getInstance().getAllTemplatePrivileges(id)) {
            templates.put(template.toJSONObject());
        }
        // An empty privilege list still gives its key, as an empty array, so clients can read all
        // four keys without checking for them.
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("reports", reports).put("modules", modules).put("templates", templates)
                .put("depandcroles", UserControl.getInstance().getAllDepAndCRoleInfo(id)));
    }
}
