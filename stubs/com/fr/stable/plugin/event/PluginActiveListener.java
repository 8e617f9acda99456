package com.fr.stable.plugin.event;

/**
 * Stand-in for the engine's listener of plugin changes; higher priorities are told first.
 */
public interface PluginActiveListener {
    void pluginActiveStateChanged(PluginChangeEvent evt);

    int priority();
}
