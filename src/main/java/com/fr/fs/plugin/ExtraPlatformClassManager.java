/*
 * A singleton registry that maps each tag name to the objects plugins added under it, each paired
 * with its plugin. Every method synchronizes on the instance. Readers get a copy of the keys, so a
 * later add or removal does not change a set already returned. Both map levels are LinkedHashMaps,
 * so tags and objects keep the order in which they were added.
 */
package com.fr.fs.plugin;

import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.plugin.PluginSimplify;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The platform's extension objects by mark, in the order added, each with its plugin. */
public class ExtraPlatformClassManager implements ExtraClassManagerProvider {
    private static final ExtraPlatformClassManager INSTANCE = new ExtraPlatformClassManager();

    private final Map<String, Map<Object, PluginSimplify>> mutables = new LinkedHashMap<String, Map<Object, PluginSimplify>>();

    public static ExtraPlatformClassManager getInstance() {
        return INSTANCE;
    }

    public synchronized Set getArray(String tagName) {
        Map<Object, PluginSimplify> objects = mutables.get(tagName);
        // An unknown tag gives a new empty set, never null.
        return objects == null ? new LinkedHashSet() : new LinkedHashSet(objects.keySet());
    }

    public synchronized Object getSingle(String tagName) {
        // Gives the first object added under the tag, or null when there is none; calling the
        // synchronized getArray here is fine because the lock is reentrant.
        Iterator iterator = getArray(tagName).iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    public synchronized void addMutable(String tagName, Object object, PluginSimplify simplify) {
        Map<Object, PluginSimplify> objects = mutables.get(tagName);
        if (objects == null) {
            objects = new LinkedHashMap<Object, PluginSimplify>();
            mutables.put(tagName, objects);
        }
        // Adding an object already present keeps its place and replaces its plugin.
        objects.put(object, simplify);
    }

    public synchronized void clearMutable(String tagName) {
        mutables.remove(tagName);
    }

    public synchronized void removeMutable(PluginSimplify simplify) {
        for (Map<Object, PluginSimplify> objects : mutables.values()) {
            // Removes the plugin's objects under every tag; a tag left with no objects stays as an
            // empty map, and getArray then returns an empty set.
            objects.values().removeIf(simplify::equals);
        }
    }
}
