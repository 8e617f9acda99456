package com.fr.stable.plugin;

/**
 * Stand-in for the engine's short form of a plugin; NULL marks entries that no plugin brought.
 */
public class PluginSimplify {
    public static final PluginSimplify NULL = new PluginSimplify("", "");

    public PluginSimplify(String id, String name) {
    }
}
