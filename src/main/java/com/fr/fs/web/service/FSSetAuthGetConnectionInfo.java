/*
 * Serves auth_getconnectioninfo: after the privilege-18 check it reads the user table-data sync
 * settings held by TableDataDAOControl and writes them as one flat JSON object.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the user sync settings of the table data control. */
public class FSSetAuthGetConnectionInfo extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getconnectioninfo";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        TableDataDAOControl c = TableDataDAOControl.getInstance();
        // The object carries the data source name as dsName, the values of the index getters for
        // user name, password, department, post, role, name, email and mobile, the timeout, and
        // sync, taken from hasSetTableDataSync.
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("dsName", c.getDsName()).put("userNameIndex", c.getUserNameIndex()).put("passwordIndex", c.getPasswordIndex())
                .put("departmentIndex", c.getDepartmentIndex()).put("postIndex", c.getPostIndex()).put("roleIndex", c.getRoleIndex())
                .put("nameIndex", c.getNameIndex()).put("emailIndex", c.getEmailIndex()).put("mobileIndex", c.getMobileIndex())
                .put("timeout", c.getTimeout()).put("sync", c.hasSetTableDataSync()));
    }
}
