package com.fr.stable.plugin;

/**
 * Stand-in for the engine's short form of a plugin: its id and name. NULL marks entries that no
 * plugin brought.
 */
public class PluginSimplify {
    public static final PluginSimplify NULL = new PluginSimplify("", "");

    private final String id;
    private final String name;

    public PluginSimplify(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
