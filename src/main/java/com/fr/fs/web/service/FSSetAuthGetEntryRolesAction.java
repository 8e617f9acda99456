/*
 * Serves auth_getentryroles: it splits the entryid parameter into an entry type and id, then keeps
 * the custom roles and company roles whose entry privileges contain that entry and writes both
 * lists as customroles and companyroles.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the roles that hold a privilege on an entry ("142": type 1, id 42). */
public class FSSetAuthGetEntryRolesAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getentryroles";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        String entryid = WebUtils.getHTTPRequestParameter(req, "entryid");
        // The first character is the type and the rest is the id: "142" gives charAt(0) - '0' = 1
        // and Long.parseLong("42") = 42. Only one character is read for the type.
        EntryTypeAndID entry = EntryTypeAndID.getInstance(entryid.charAt(0) - '0', Long.parseLong(entryid.substring(1)));
        List<CustomRole> customRoles = CustomRoleControl.getInstance().getAllCustomRole();
        // contains compares by EntryTypeAndID's equals, so a role matches only when it holds the
        // same type and id built above.
        customRoles.removeIf(role -> !CustomRoleCache.getAllEntryPrivileges(role.getId()).contains(entry));
        List<CompanyRole> companyRoles = CompanyRoleControl.getInstance().getAllCompanyRole();
        // Company roles read their entry privileges from CompanyRoleControl, whereas custom roles
        // read theirs from CustomRoleCache.
        companyRoles.removeIf(role -> !CompanyRoleControl.getInstance().getAllEntryPrivileges(role.getId()).contains(entry));
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("customroles", CustomRoleControl.getInstance().toJSONArray(customRoles)).put("companyroles", CompanyRoleControl.getInstance().toJSONArray(companyRoles)));
    }
}
