package com.fr.general;

import java.util.LinkedHashSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Stand-in for the engine's texts from the modules' locale bundles; an unknown key answers itself.
 */
public class Inter {
    private static final Set<String> LOCALE_FILES = new LinkedHashSet<String>();

    public static synchronized void addLocaleFile(String baseName) {
        LOCALE_FILES.add(baseName);
    }

    public static synchronized String getLocText(String key) {
        for (String baseName : LOCALE_FILES) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(baseName);
                if (bundle.containsKey(key)) {
                    return bundle.getString(key);
                }
            } catch (MissingResourceException ignored) {
            }
        }
        return key;
    }
}
