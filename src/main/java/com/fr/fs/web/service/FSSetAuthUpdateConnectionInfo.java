/*
 * Copies the user sync parameters from the request into a Properties object, each under a
 * "tabledata." prefix, and hands that object to FSConfig.saveSettings before answering success.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Saves the user sync settings to fs.properties. */
public class FSSetAuthUpdateConnectionInfo extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_updateconnectioninfo";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        Properties settings = new Properties();
        // Only these eleven names are read; a dsName parameter, for example, becomes the property
        // tabledata.dsName.
        for (String key : new String[]{"dsName", "userNameIndex", "passwordIndex", "departmentIndex", "postIndex", "roleIndex", "nameIndex", "emailIndex", "mobileIndex", "timeout", "sync"}) {
            // A null parameter adds no property, so saveSettings gets only what the request
            // carried; an empty string is still stored.
            if (WebUtils.getHTTPRequestParameter(req, key) != null) {
                settings.setProperty("tabledata." + key, WebUtils.getHTTPRequestParameter(req, key));
            }
        }
        FSConfig.getProviderInstance().saveSettings(settings);
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("success", true));
    }
}
