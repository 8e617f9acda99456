/*
 * Pairs an op name with a fixed set of no-session actions. process ignores its cmd argument and
 * leaves the choice among those actions to WebActionsDispatcher.
 */
package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A service of one op that runs the action of the request's cmd. */
public class FSActionsService extends AbstractFSAuthService {
    private final String op;
    /**
     * Empty when a subclass passes only the op, as the op-only services do.
     */
    private final ActionNoSessionCMD[] actions;

    protected FSActionsService(String op, ActionNoSessionCMD... actions) {
        this.op = op;
        this.actions = actions;
    }

    public String actionOP() {
        return op;
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String cmd) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
