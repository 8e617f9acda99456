package com.fr.general;

/**
 * Stand-in for the engine's general helpers. Classes are looked up in the program's class path
 * first, then in the class loader of the env's plugin jars, once the plugin loader has set it.
 */
public class GeneralUtils {
    private static final String BUILD_NO = "build#2026.12.12";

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
        return BUILD_NO;
    }
}
