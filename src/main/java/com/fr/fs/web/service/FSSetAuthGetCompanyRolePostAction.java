/*
 * Serves auth_getcompanyrolepost: it scans the company roles and, for each one in the requested
 * department, looks up that role's post, then writes the collected posts as a JSON array.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the posts of the company roles of a department. */
public class FSSetAuthGetCompanyRolePostAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getcompanyrolepost";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // departmentId must parse as a long, or NumberFormatException ends the request.
        long departmentId = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "departmentId"));
        List<Post> posts = new ArrayList<Post>();
        for (CompanyRole role : CompanyRoleControl.getInstance().getAllCompanyRole()) {
            if (role.getDepartmentId() == departmentId) {
                // One post is added per matching role, in role order, and the ArrayList keeps
                // duplicates: two roles in the department naming the same post id add that post
                // twice.
                posts.add(PostControl.getInstance().getPost(role.getPostId()));
            }
        }
        WebUtils.createPrintWriter(res).print(PostControl.getInstance().toJSONArray(posts));
    }
}
