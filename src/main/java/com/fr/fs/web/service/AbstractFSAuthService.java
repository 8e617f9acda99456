/*
 * The Service-level process drops op and sessionID and calls the three-argument process with the
 * request's cmd. getFSVote and checkDispatch are helpers for subclasses: one decides from the
 * login state, and the other lets a plate take the request over.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSPlate;
import com.fr.fs.PlateController;
import com.fr.fs.privilege.base.RoleErrorHandler;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.stable.fun.Service;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Base of the platform's services: hands the request on with its cmd. */
public abstract class AbstractFSAuthService implements Service {

    /**
     * Subclasses see only the cmd; op and sessionID are not passed on.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        process(req, res, WebUtils.getHTTPRequestParameter(req, "cmd"));
    }

    public abstract void process(HttpServletRequest req, HttpServletResponse res, String cmd) throws Exception;

    /** Permits a logged-in client; refuses others with the role error handler's answer. */
    protected PrivilegeVote getFSVote(HttpServletRequest req, HttpServletResponse res) {
        // The login state is read once, when the vote is made, not each time isPermitted is asked.
        final boolean loggedIn = AuthenticationFactory.exAuth4CommonAccess(req) != null;
        return new PrivilegeVote() {
            public boolean isPermitted() {
                return loggedIn;
            }

            public void action(HttpServletRequest req, HttpServletResponse res) throws Exception {
                // A refusal goes to RoleErrorHandler with a new NoPrivilegeException; the vote
                // writes nothing itself.
                RoleErrorHandler.getInstance().dealWithRoleError(req, res, new NoPrivilegeException());
            }
        };
    }

    /** Hands the request to the first plate that overrides the entrance; false when none does. */
    protected boolean checkDispatch(HttpServletRequest req, HttpServletResponse res, String cmd) throws Exception {
        // Plates are asked in the iterator's order, and the first that overrides wins, so later
        // ones are not asked.
        for (Iterator<String> it = PlateController.plateNameIterator(); it.hasNext(); ) {
            FSPlate plate = PlateController.getPlateByName(it.next());
            if (plate.shouldOverrideEntrance()) {
                // The plate gets a new, empty parameter map, and cmd is not passed to it.
                plate.overrideOperate(req, res, new HashMap<String, Object>());
                return true;
            }
        }
        return false;
    }
}
