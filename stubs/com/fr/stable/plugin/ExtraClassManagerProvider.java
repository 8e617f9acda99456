package com.fr.stable.plugin;

/**
 * Stand-in for the engine's contract of an extra-class manager: the plugin loader hands it each
 * plugin entry by mark, and takes a plugin's entries back when the plugin list is read again.
 */
public interface ExtraClassManagerProvider {
    void addMutable(String tagName, Object object, PluginSimplify simplify);

    void removeMutable(PluginSimplify simplify);
}
