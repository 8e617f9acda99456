package com.fr.web.core;

import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's action dispatch: runs the first action whose getCMD() is the cmd.
 */
public class WebActionsDispatcher {

    public static void dealForActionNoSessionIDCMD(HttpServletRequest req, HttpServletResponse res,
                                                   ActionNoSessionCMD[] actions) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        for (ActionNoSessionCMD action : actions) {
            if (action.getCMD().equals(cmd)) {
                action.actionCMD(req, res);
                return;
            }
        }
    }
}
