package com.fr.web.request;

/**
 * Stand-in for the engine's request of a reportlet: the parameters it is asked with.
 */
public interface ReportletRequest {

    Object getParameter(String name);
}
