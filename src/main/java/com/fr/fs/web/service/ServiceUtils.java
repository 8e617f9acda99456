package com.fr.fs.web.service;

import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;

import javax.servlet.http.HttpServletRequest;

/**
 * Works out the caller's id for every module privilege check.
 */
public class ServiceUtils {

    /** The login's id (the super custom role's for root); a request without a login has no privilege. */
    public static long getCurrentUserID(HttpServletRequest req) throws Exception {
        Authentication authentication = AuthenticationFactory.exAuth4CommonAccess(req);
        if (authentication == null) {
            throw new NoPrivilegeException();
        }
        // root gets the super custom role's id instead of a user id, so privilege checks for root
        // go through that role.
        if (authentication.isRoot()) {
            return CustomRoleControl.getInstance().getSuperCustomRoleID();
        }
        return UserControl.getInstance().getUser(authentication.getUsername());
    }
}
