/*
 * Handles cmd auth_addcompanyrolees. It loads the company role's current embedded-report privilege
 * set, adds the one encoded in entryid and writes the whole set back under the key es, answering
 * success true.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Gives a company role an embedded-report privilege ("27": type 2, id 7). */
public class FSSetAuthAddCompanyRoleESAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_addcompanyrolees";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
        String entry = WebUtils.getHTTPRequestParameter(req, "entryid");
        Set<RoleESPrivilege> es = FSConfig.getProviderInstance().getControl().getCompanyRoleDAO().getESPrivileges(id);
        // The first character is the type digit and the rest is the id, so "315" gives type 3 and
        // id 15; a one-character entryid makes parseLong fail on an empty string.
        es.add(new RoleESPrivilege(entry.charAt(0) - '0', Long.parseLong(entry.substring(1))));
        // Replaces the role's es privileges with the extended set.
        CompanyRoleControl.getInstance().setPrivileges(id, "es", es);
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
