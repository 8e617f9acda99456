package com.fr.stable;

/**
 * Stand-in for the engine's actor, which decides how a template executes.
 */
public class Actor {

    Actor() {
    }
}
