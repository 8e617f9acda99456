package com.fr.stable.web;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's servlet life cycle: tells the listeners when the server stops.
 */
public class ServletContext {
    private static final List<ServletContextAdapter> LISTENERS = new ArrayList<ServletContextAdapter>();

    public static synchronized void addServletContextListener(ServletContextAdapter listener) {
        LISTENERS.add(listener);
    }

    public static synchronized void fireServletStop() {
        for (ServletContextAdapter listener : LISTENERS) {
            listener.onServletStop();
        }
    }
}
