/*
 * Saves only the template privileges of one role by putting the templates parameter under the
 * templates key of a new object and passing it to FSSetAuthSaveAction.save.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Sets a role's template privileges, as auth_save does. */
public class FSSetAuthTemplatePrivilegeSaveAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_templateprivilegesave";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // Because save skips absent keys, the role's other privilege kinds stay as they are;
        // templates must be JSON array text, or new JSONArray throws before saving.
        new FSSetAuthSaveAction().save(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id")), Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "company")), JSONObject.create().put("templates", new JSONArray(WebUtils.getHTTPRequestParameter(req, "templates"))));
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
