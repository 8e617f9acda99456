/*
 * Replaces the holders of one custom role: it first removes the role from each user
 * CustomRoleControl lists for it, then adds it to each id in the comma-separated userIds
 * parameter.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Sets the users that hold a custom role to the listed ones. */
public class FSSetAuthUpdateCustomRoleUserAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_updatecustomroleuser";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        long id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"));
        for (Long userId : CustomRoleControl.getInstance().getUsersID((int) id)) {
            // Removing first means a user left out of userIds loses the role, while a listed user
            // gets it added back in the loop below.
            UserControl.getInstance().deleteSroleFromUser(userId, id);
        }
        // Blank pieces are skipped and the rest trimmed: "5, 7,," gives users 5 and 7. A failure
        // partway leaves the role already taken from the earlier holders.
        for (String userId : WebUtils.getHTTPRequestParameter(req, "userIds").split(",")) {
            if (StringUtils.isNotBlank(userId)) {
                UserControl.getInstance().addSRole(Long.parseLong(userId.trim()), id);
            }
        }
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
