/*
 * Handles cmd auth_exportroleprivileges for a holder of module privilege 18. Each custom role
 * contributes its privileges from FSSetAuthGetCustomRoleAuthAction with id and name added. Each
 * company role contributes those from FSSetAuthGetCompanyRoleAuthAction with id added. Both arrays
 * are sent as a download named privileges.json.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Sends every role's privileges as a JSON file. */
public class FSSetAuthExportRolePrivilegesAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_exportroleprivileges";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The user id is kept because both privilege lookups take it, as well as the check.
        long uid = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(uid, 18L)) {
            throw new NoPrivilegeException();
        }
        JSONArray customRoles = JSONArray.create();
        for (CustomRole role : CustomRoleControl.getInstance().getAllCustomRole()) {
            customRoles.put(new FSSetAuthGetCustomRoleAuthAction().getCustomRolePrivileges(role.getId(), uid).put("id", role.getId()).put("name", role.getRolename()));
        }
        JSONArray companyRoles = JSONArray.create();
        for (CompanyRole role : CompanyRoleControl.getInstance().getAllCompanyRole()) {
            // Company role entries get an id field but no name.
            companyRoles.put(new FSSetAuthGetCompanyRoleAuthAction().getCompanyRolePrivileges(role.getId(), uid).put("id", role.getId()));
        }
        // The header is set before the writer is created, since headers set after the response is
        // committed are ignored.
        res.setHeader("Content-Disposition", "attachment; filename=privileges.json");
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("customroles", customRoles).put("companyroles", companyRoles));
    }
}
