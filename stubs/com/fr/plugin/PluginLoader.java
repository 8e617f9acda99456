package com.fr.plugin;

import com.fr.base.FRContext;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.report.ExtraReportClassManager;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.event.StableFactoryResourceType;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.plugin.event.PluginChangeTransponder;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the engine's plugin loader of the env's plugins.txt, read again when it changes.
 */
public class PluginLoader {
    private static final PluginLoader LOADER = new PluginLoader();
    private static final long CHECK_INTERVAL = 1000L;

    private Map<String, List<String>> entries = new LinkedHashMap<String, List<String>>();
    private final List<PluginSimplify> handedOn = new ArrayList<PluginSimplify>();
    private long readModified = -1;
    private long readLength = -1;
    private Thread watcher;

    public static PluginLoader getLoader() {
        return LOADER;
    }

    public synchronized void readPluginsWaitForRead() {
        read();
        if (watcher == null) {
            watcher = new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(CHECK_INTERVAL);
                        checkForChange();
                    } catch (InterruptedException e) {
                        return;
                    } catch (Throwable e) {
                        FRLogger.getLogger().error("Plugin reload failed: " + e.getMessage(), e);
                    }
                }
            }, "plugins.txt watcher");
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    synchronized void checkForChange() {
        File file = pluginsFile();
        if (file.lastModified() == readModified && file.length() == readLength) {
            return;
        }
        Set<String> changedMarks = read();
        StableFactory.reload(StableFactoryResourceType.TYPE_JS);
        StableFactory.reload(StableFactoryResourceType.TYPE_CSS);
        PluginChangeTransponder.getInstance().fireChanged(changedMarks);
    }

    /** Replaces the entries handed on; answers the marks whose classes changed. */
    private Set<String> read() {
        File file = pluginsFile();
        readModified = file.lastModified();
        readLength = file.length();
        Map<String, List<String>> newEntries = readEntries(file);
        GeneralUtils.setPluginClassLoader(new URLClassLoader(jarURLs(), PluginLoader.class.getClassLoader()));

        Set<ExtraClassManagerProvider> managers = managers();
        for (PluginSimplify simplify : handedOn) {
            for (ExtraClassManagerProvider manager : managers) {
                manager.removeMutable(simplify);
            }
        }
        handedOn.clear();
        for (Map.Entry<String, List<String>> entry : newEntries.entrySet()) {
            for (String className : entry.getValue()) {
                try {
                    Object object = GeneralUtils.classForName(className).newInstance();
                    PluginSimplify simplify = new PluginSimplify(entry.getKey() + "=" + className, className);
                    for (ExtraClassManagerProvider manager : managers) {
                        manager.addMutable(entry.getKey(), object, simplify);
                    }
                    handedOn.add(simplify);
                } catch (Throwable e) {
                    FRLogger.getLogger().error("Cannot load plugin " + className + ": " + e.getMessage(), e);
                }
            }
        }

        Set<String> marks = new HashSet<String>(entries.keySet());
        marks.addAll(newEntries.keySet());
        Set<String> changedMarks = new HashSet<String>();
        for (String mark : marks) {
            List<String> before = entries.get(mark);
            if (before == null || !before.equals(newEntries.get(mark))) {
                changedMarks.add(mark);
            }
        }
        entries = newEntries;
        return changedMarks;
    }

    private static File pluginsFile() {
        return new File(FRContext.getCurrentEnv().getPath(), "plugins.txt");
    }

    private static Map<String, List<String>> readEntries(File file) {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        if (!file.isFile()) {
            return result;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int index = line.indexOf('=');
                if (index <= 0) {
                    continue;
                }
                String mark = line.substring(0, index).trim();
                result.computeIfAbsent(mark, k -> new ArrayList<String>()).add(line.substring(index + 1).trim());
            }
        } catch (Exception e) {
            FRLogger.getLogger().error("Cannot read " + file + ": " + e.getMessage(), e);
        }
        return result;
    }

    private static URL[] jarURLs() {
        List<URL> urls = new ArrayList<URL>();
        File[] files = new File(FRContext.getCurrentEnv().getPath(), "plugins").listFiles();
        if (files != null) {
            for (File jar : files) {
                try {
                    if (jar.getName().endsWith(".jar")) {
                        urls.add(jar.toURI().toURL());
                    }
                } catch (Exception e) {
                    FRLogger.getLogger().error("Cannot use " + jar + ": " + e.getMessage(), e);
                }
            }
        }
        return urls.toArray(new URL[urls.size()]);
    }

    /** The engine's managers and each marked class whose mark ends in "ClassManagerProvider". */
    private static Set<ExtraClassManagerProvider> managers() {
        Set<ExtraClassManagerProvider> managers = new LinkedHashSet<ExtraClassManagerProvider>();
        managers.add(ExtraClassManager.getInstance());
        managers.add(ExtraReportClassManager.getInstance());
        for (Map.Entry<String, Class> entry : StableFactory.getMarkedClasses().entrySet()) {
            if (entry.getKey().endsWith("ClassManagerProvider")) {
                try {
                    managers.add((ExtraClassManagerProvider) entry.getValue().getMethod("getInstance").invoke(null));
                } catch (Exception e) {
                    FRLogger.getLogger().error("Cannot reach " + entry.getValue().getName() + ": " + e.getMessage(), e);
                }
            }
        }
        return managers;
    }
}
