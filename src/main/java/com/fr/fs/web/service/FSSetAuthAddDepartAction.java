/*
 * Handles cmd auth_adddepart for holders of module privilege 18. It builds the department from
 * name and parentId with an empty second value, stores it through DepartmentControl and prints
 * {"id": ...}.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.Department;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Adds a department under its parent and answers its id. */
public class FSSetAuthAddDepartAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_adddepart";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The check runs before the department is built, so a refused call changes nothing.
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // A missing or non-numeric parentId makes parseLong throw before anything is stored.
        Department department = new Department(WebUtils.getHTTPRequestParameter(req, "name"), "", Long.parseLong(WebUtils.getHTTPRequestParameter(req, "parentId")));
        DepartmentControl.getInstance().addDepartment(department);
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("id", department.getId()));
    }
}
