package com.fr.stable.bridge;

import com.fr.general.FRLogger;
import com.fr.stable.bridge.event.StableFactoryProducer;
import com.fr.stable.bridge.event.StableFactoryResourceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the engine's bridge registry: objects and classes by mark, web paths by key.
 */
public class StableFactory {
    private static final Map<String, Object> MARKED_OBJECTS = new LinkedHashMap<String, Object>();
    private static final Map<String, Class> MARKED_CLASSES = new LinkedHashMap<String, Class>();
    private static final Map<StableFactoryResourceType, Map<String, Set<String>>> RESOURCES
            = new LinkedHashMap<StableFactoryResourceType, Map<String, Set<String>>>();
    private static final Map<StableFactoryResourceType, List<StableFactoryProducer>> PRODUCERS
            = new LinkedHashMap<StableFactoryResourceType, List<StableFactoryProducer>>();

    static {
        for (StableFactoryResourceType type : StableFactoryResourceType.values()) {
            RESOURCES.put(type, new LinkedHashMap<String, Set<String>>());
            PRODUCERS.put(type, new ArrayList<StableFactoryProducer>());
        }
    }

    public static synchronized void registerMarkedObject(String mark, Object object) {
        MARKED_OBJECTS.put(mark, object);
    }

    public static synchronized void registerMarkedClass(String mark, Class cls) {
        MARKED_CLASSES.put(mark, cls);
    }

    /** The object registered under the mark, or null when none of the type is. */
    public static synchronized Object getMarkedObject(String mark, Class type) {
        Object object = MARKED_OBJECTS.get(mark);
        return type.isInstance(object) ? object : null;
    }

    /** A new object of the class registered under the mark, or null when none of the type is. */
    public static Object getMarkedInstanceObjectFromClass(String mark, Class type) {
        Class cls = getMarkedClasses().get(mark);
        if (cls == null || !type.isAssignableFrom(cls)) {
            return null;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            FRLogger.getLogger().error("Cannot create " + cls.getName() + ": " + e.getMessage(), e);
            return null;
        }
    }

    public static synchronized Map<String, Class> getMarkedClasses() {
        return new LinkedHashMap<String, Class>(MARKED_CLASSES);
    }

    public static void registerJavaScriptFiles(String key, String[] files) {
        addResources(StableFactoryResourceType.TYPE_JS, key, files);
    }

    public static void registerStyleFiles(String key, String[] files) {
        addResources(StableFactoryResourceType.TYPE_CSS, key, files);
    }

    private static synchronized void addResources(StableFactoryResourceType type, String key, String[] files) {
        RESOURCES.get(type).computeIfAbsent(key, k -> new LinkedHashSet<String>()).addAll(Arrays.asList(files));
    }

    public static synchronized String[] getResourceFiles(String key) {
        List<String> files = new ArrayList<String>();
        for (Map<String, Set<String>> byKey : RESOURCES.values()) {
            if (byKey.containsKey(key)) {
                files.addAll(byKey.get(key));
            }
        }
        return files.toArray(new String[files.size()]);
    }

    public static synchronized void registerStableFactoryProducer(StableFactoryProducer producer, StableFactoryResourceType[] types) {
        for (StableFactoryResourceType type : types) {
            PRODUCERS.get(type).add(producer);
        }
    }

    public static synchronized void reload(StableFactoryResourceType type) {
        RESOURCES.get(type).clear();
        for (StableFactoryProducer producer : new ArrayList<StableFactoryProducer>(PRODUCERS.get(type))) {
            producer.reInject(type);
        }
    }
}
