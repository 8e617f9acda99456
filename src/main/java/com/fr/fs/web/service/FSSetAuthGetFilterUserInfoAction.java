/*
 * Serves auth_getfilteruserinfo: it loads the users from findAllUser, removes those whose user
 * name does not contain the keyword parameter and writes the rest through UserControl.toJSONArray.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Answers the users whose user name holds the keyword. */
public class FSSetAuthGetFilterUserInfoAction extends ActionNoSessionCMD {
    public String getCMD() {
        return "auth_getfilteruserinfo";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 18L)) {
            throw new NoPrivilegeException();
        }
        String keyword = WebUtils.getHTTPRequestParameter(req, "keyword");
        List<User> users = UserControl.getInstance().findAllUser();
        // Only getUsername is tested, case-sensitively: keyword "dm" keeps "admin" but not
        // "ADMIN". A null keyword makes String.contains throw NullPointerException.
        users.removeIf(user -> !user.getUsername().contains(keyword));
        WebUtils.createPrintWriter(res).print(UserControl.getInstance().toJSONArray(users));
    }
}
