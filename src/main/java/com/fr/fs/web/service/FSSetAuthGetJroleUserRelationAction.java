/*
 * Serves auth_getjroleuserrelation: for the user named by the userId parameter, it reads the
 * user's job relations from UserControl and writes one departmentId/postId object per relation as
 * a JSON array.
 */
package com.fr.fs.web.service;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers a user's departments and posts. */
public class FSSetAuthGetJroleUserRelationAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getjroleuserrelation";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        JSONArray jobs = JSONArray.create();
        // userId must parse as a long, or NumberFormatException ends the request before any
        // output.
        for (RelationObject job : UserControl.getInstance().getUserJobSetByUserId(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "userId")))) {
            // Each RelationObject is read by entity class: the value under Department.class goes
            // to departmentId and the value under Post.class to postId.
            jobs.put(JSONObject.create().put("departmentId", job.getValue(Department.class)).put("postId", job.getValue(Post.class)));
        }
        WebUtils.createPrintWriter(res).print(jobs);
    }
}
