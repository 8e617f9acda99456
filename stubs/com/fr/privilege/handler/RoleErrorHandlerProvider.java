package com.fr.privilege.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's contract of a module's handler of refused requests.
 */
public interface RoleErrorHandlerProvider {
    void dealWithRoleError(HttpServletRequest req, HttpServletResponse res, Exception e) throws Exception;
}
