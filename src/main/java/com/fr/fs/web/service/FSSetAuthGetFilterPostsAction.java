/*
 * Serves auth_getfilterposts: it loads the posts from getAllPost, removes those whose name does
 * not contain the keyword parameter and writes the rest as a JSON array.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.Post;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the posts whose name holds the keyword. */
public class FSSetAuthGetFilterPostsAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getfilterposts";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        String keyword = WebUtils.getHTTPRequestParameter(req, "keyword");
        List<Post> posts = PostControl.getInstance().getAllPost();
        // String.contains is a case-sensitive substring test: keyword "ager" keeps "Manager" but
        // "AGER" drops it. A null keyword makes contains throw NullPointerException.
        posts.removeIf(post -> !post.getPostname().contains(keyword));
        WebUtils.createPrintWriter(res).print(PostControl.getInstance().toJSONArray(posts));
    }
}
