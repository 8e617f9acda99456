package com.fr.plugin;

import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.plugin.PluginSimplify;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the engine's extra-class manager: the plugin objects by mark, in the order added.
 */
public class ExtraClassManager implements ExtraClassManagerProvider {
    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    private final Map<String, Map<Object, PluginSimplify>> mutables = new LinkedHashMap<String, Map<Object, PluginSimplify>>();

    protected ExtraClassManager() {
    }

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    public synchronized Object getSingle(String mark) {
        Map<Object, PluginSimplify> objects = mutables.get(mark);
        return objects == null || objects.isEmpty() ? null : objects.keySet().iterator().next();
    }

    public Object getSingle(String mark, Class defaultClass) {
        Object single = getSingle(mark);
        if (single != null) {
            return single;
        }
        try {
            return defaultClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + defaultClass.getName(), e);
        }
    }

    public synchronized void addMutable(String tagName, Object object, PluginSimplify simplify) {
        mutables.computeIfAbsent(tagName, k -> new LinkedHashMap<Object, PluginSimplify>()).put(object, simplify);
    }

    public synchronized void removeMutable(PluginSimplify simplify) {
        for (Map<Object, PluginSimplify> objects : mutables.values()) {
            objects.values().removeAll(Collections.singleton(simplify));
        }
    }
}
