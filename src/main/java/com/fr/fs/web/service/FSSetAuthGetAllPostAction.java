/*
 * Serves auth_getallpost: a caller holding module privilege 18 gets the posts from
 * PostControl.getAllPost, converted to JSON by the same control's toJSONArray.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers every post. */
public class FSSetAuthGetAllPostAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getallpost";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        // Nothing is filtered here, whereas auth_getfilterposts drops posts whose name lacks the
        // keyword; this writes whatever getAllPost returns.
        WebUtils.createPrintWriter(res).print(PostControl.getInstance().toJSONArray(PostControl.getInstance().getAllPost()));
    }
}
