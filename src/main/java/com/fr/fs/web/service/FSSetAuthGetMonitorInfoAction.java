/*
 * Serves auth_getmonitorinfo: after the privilege-18 check it reads the request's authentication
 * through AuthenticationFactory and writes its user name and root flag.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the login that the server keeps for the session. */
public class FSSetAuthGetMonitorInfoAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getmonitorinfo";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // The login comes from the request itself, so the answer describes the caller and not a
        // user picked by a parameter.
        Authentication login = AuthenticationFactory.exAuth4CommonAccess(req);
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("username", login.getUsername()).put("root", login.isRoot()));
    }
}
