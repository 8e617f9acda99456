/*
 * Serves auth_getspecialpost: it looks up the single post with the id parameter and writes it
 * through PostControl.toJSONArray, wrapped in a one-element set.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the post with the id, in an array. */
public class FSSetAuthGetSepcialPostAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getspecialpost";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // Collections.singleton gives an immutable one-element set that toJSONArray accepts, the
        // same method auth_getallpost uses for the full list; the id must parse as a long.
        WebUtils.createPrintWriter(res).print(PostControl.getInstance().toJSONArray(Collections.singleton(PostControl.getInstance().getPost(Long.parseLong(WebUtils.getHTTPRequestParameter(req, "id"))))));
    }
}
