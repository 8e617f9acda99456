package com.fr.stable.web;

/**
 * Stand-in for the engine's servlet life-cycle listener; told when the server stops.
 */
public class ServletContextAdapter {
    public void onServletStop() {
    }
}
