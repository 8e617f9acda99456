package com.fr.general;

/**
 * Stand-in for the engine's general helpers; classes from the class path, then plugin jars.
 */
public class GeneralUtils {
    private static ClassLoader pluginClassLoader;

    public static void setPluginClassLoader(ClassLoader loader) {
        pluginClassLoader = loader;
    }

    public static Class classForName(String name) throws ClassNotFoundException {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            if (pluginClassLoader == null) {
                throw e;
            }
            return Class.forName(name, true, pluginClassLoader);
        }
    }

    public static String objectToString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String readBuildNO() {
        // This stub returns a fixed build string instead of the build number of the running
        // engine.
        return "build#2026.12.12";
    }
}
