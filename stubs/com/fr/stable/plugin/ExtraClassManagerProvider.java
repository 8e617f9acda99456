package com.fr.stable.plugin;

/**
 * Stand-in for the engine's contract of an extra-class manager, fed by the plugin loader.
 */
public interface ExtraClassManagerProvider {
    void addMutable(String tagName, Object object, PluginSimplify simplify);

    void removeMutable(PluginSimplify simplify);
}
