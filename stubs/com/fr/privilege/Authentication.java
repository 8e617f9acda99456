package com.fr.privilege;

import java.io.Serializable;

/**
 * Stand-in for the engine's login kept in the HTTP session.
 */
public class Authentication implements Serializable {
    private final String username;
    private final boolean root;

    public Authentication(String username, boolean root) {
        this.username = username;
        this.root = root;
    }

    public String getUsername() {
        return username;
    }

    public boolean isRoot() {
        return root;
    }
}
