package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's privilege vote on a request; a refusing vote's action() writes it.
 */
public interface PrivilegeVote {
    boolean isPermitted();

    void action(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
