/*
 * Serves auth_getallrole: after the privilege-18 check it writes one JSON object holding the
 * custom roles under customroles and the company roles under companyroles, minus those whose
 * department id equals CompanyRoleControl's department-all id.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.CompanyRole;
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

/** Answers the custom roles and the company roles but those of all departments. */
public class FSSetAuthGetAllRoleAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getallrole";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        List<CompanyRole> roles = CompanyRoleControl.getInstance().getAllCompanyRole();
        // Roles on the department-all id are removed before conversion; auth_getallrolewithdeptall
        // is the variant that keeps them. The lambda looks the department-all id up again for each
        // role, and the comparison is on primitive longs, so only exact matches are dropped.
        roles.removeIf(role -> role.getDepartmentId() == CompanyRoleControl.getInstance().getDepartmentAllID());
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("customroles", CustomRoleControl.getInstance().toJSONArray(CustomRoleControl.getInstance().getAllCustomRole())).put("companyroles", CompanyRoleControl.getInstance().toJSONArray(roles)));
    }
}
