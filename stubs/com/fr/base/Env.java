package com.fr.base;

/**
 * Stand-in for the engine's env: the folder that holds the settings, reportlets/, table data and
 * plugins.
 */
public class Env {
    private final String path;

    public Env(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
