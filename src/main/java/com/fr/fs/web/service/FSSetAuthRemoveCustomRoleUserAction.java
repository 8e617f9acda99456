/*
 * Removes one custom role from one user: userId picks the user and id the role, both parsed as
 * longs and handed to UserControl.deleteSroleFromUser before the success answer.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Takes a custom role from a user. */
public class FSSetAuthRemoveCustomRoleUserAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_removecustomroleuser";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // Arguments go user first, role second, in the same order auth_updatecustomroleuser uses;
        // swapping the two parameters would act on the wrong records.
        UserControl.getInstance().deleteSroleFromUser(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "userId")), Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")));
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
