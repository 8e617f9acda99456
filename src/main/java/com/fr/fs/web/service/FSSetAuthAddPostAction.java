/*
 * Handles cmd auth_addpost. A holder of module privilege 18 creates a Post with only its name set,
 * stores it through PostControl and gets {"id": ...}.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.Post;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Adds a post and answers its id. */
public class FSSetAuthAddPostAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_addpost";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        Post post = new Post();
        post.setPostname(WebUtils.getHTTPRequestParameter(req, "name"));
        PostControl.getInstance().addPost(post);
        // The id is read after addPost, from the same Post object that was passed in.
        WebUtils.createPrintWriter(res).print(JSONObject.create().put("id", post.getId()));
    }
}
