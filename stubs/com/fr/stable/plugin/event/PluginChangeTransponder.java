package com.fr.stable.plugin.event;

import com.fr.general.FRLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the engine's plugin change transponder: tells the listeners of the changed marks.
 */
public class PluginChangeTransponder {
    private static final PluginChangeTransponder INSTANCE = new PluginChangeTransponder();

    private final List<AutoRegisterPluginActiveListener> listeners = new ArrayList<AutoRegisterPluginActiveListener>();

    public static PluginChangeTransponder getInstance() {
        return INSTANCE;
    }

    synchronized void addListener(AutoRegisterPluginActiveListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(PluginActiveListener listener) {
        listeners.remove(listener);
    }

    public void fireChanged(Set<String> changedMarks) {
        List<AutoRegisterPluginActiveListener> told = new ArrayList<AutoRegisterPluginActiveListener>();
        synchronized (this) {
            for (AutoRegisterPluginActiveListener listener : listeners) {
                for (String mark : changedMarks) {
                    if (listener.registerInfo().accept(mark)) {
                        told.add(listener);
                        break;
                    }
                }
            }
        }
        told.sort((a, b) -> Integer.compare(b.priority(), a.priority()));
        PluginChangeEvent evt = new PluginChangeEvent(changedMarks);
        for (PluginActiveListener listener : told) {
            try {
                listener.pluginActiveStateChanged(evt);
            } catch (Throwable e) {
                FRLogger.getLogger().error("Plugin listener failed: " + e.getMessage(), e);
            }
        }
    }
}
