/*
 * Serves the auth_getallmodule command: once the caller passes the module privilege 18 check, it
 * writes the names from PlateController.supportModules() as a JSON array.
 */
package com.fr.fs.web.service;

import com.fr.fs.PlateController;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the names of the started platform modules. */
public class FSSetAuthGetAllModuleAction extends ActionNoSessionCMD {
    /**
     * The string returned here is the command name a request uses to reach actionCMD.
     */
    public String getCMD() {
        return "auth_getallmodule";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Like the other auth_ commands here, the current user id from ServiceUtils must hold
        // module privilege 18, or NoPrivilegeException ends the request before anything is
        // written.
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // supportModules() gives an array, so Arrays.asList wraps it as a list for the JSONArray
        // constructor, keeping its order.
        WebUtils.createPrintWriter(res).print(new JSONArray(Arrays.asList(PlateController.supportModules())));
    }
}
