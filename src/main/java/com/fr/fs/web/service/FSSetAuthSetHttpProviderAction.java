/*
 * Stores the address parameter as the authentication address of the PrivilegeManager provider
 * instance and answers {"success":true}; only callers with module privilege 18 reach it.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.privilege.PrivilegeManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Saves the HTTP authentication address. */
public class FSSetAuthSetHttpProviderAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_sethttpprovider";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // The parameter goes to setAuthenticationAddress as received, with no parsing in this
        // class.
        PrivilegeManager.getProviderInstance().setAuthenticationAddress(WebUtils.getHTTPRequestParameter(req, "address"));
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
