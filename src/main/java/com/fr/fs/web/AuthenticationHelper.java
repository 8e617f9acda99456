/*
 * Checks a name and password against the root manager's or a stored user's after FSMonitor's early
 * verify, and on success records the login.
 */
package com.fr.fs.web;

import com.fr.fs.FSMonitor;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.general.ComparatorUtils;
import com.fr.privilege.Authentication;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Checks a platform login: the root manager or a stored user. */
public class AuthenticationHelper {

    /** Whether the login succeeds after the early verifiers; success is told to FSMonitor and, when autofinish, kept in the session. */
    public static boolean dealLoginInfo(HttpServletRequest req, HttpServletResponse res, String username, String password,
                                        boolean autofinish) throws Exception {
        // An empty name fails before any lookup.
        if (StringUtils.isEmpty(username) || !FSMonitor.getInstance().doEarlyVerify(username, password, false)) {
            return false;
        }
        PrivilegeManager manager = PrivilegeManager.getProviderInstance();
        // The root manager name is matched first, so a stored user with the same name is never
        // checked.
        boolean root = ComparatorUtils.equals(username, manager.getRootManagerName());
        if (root) {
            if (!ComparatorUtils.equals(password, manager.getRootManagerPassword())) {
                return false;
            }
        } else {
            User user = UserControl.getInstance().getByUserName(username);
            // An unknown name and a wrong password both give false, and nothing is told to
            // FSMonitor.
            if (user == null || !ComparatorUtils.equals(password, user.getPassword())) {
                return false;
            }
        }
        if (autofinish) {
            // With autofinish false the login change is still fired, but
            // AuthenticationFactory.login is not called.
            AuthenticationFactory.login(req, new Authentication(username, root));
        }
        FSMonitor.getInstance().fireLoginChange(username);
        return true;
    }
}
