package com.fr.stable.bridge.event;

/**
 * Stand-in for the engine's kinds of web resources that modules register: scripts and styles.
 */
public enum StableFactoryResourceType {
    TYPE_JS, TYPE_CSS
}
