package com.fr.general;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the engine's texts: keys are looked up in the locale files that modules register
 * (class path bundles such as "com/fr/fs/locale/fs"); an unknown key answers itself.
 */
public class Inter {
    private static final List<String> LOCALE_FILES = new ArrayList<String>();

    public static synchronized void addLocaleFile(String baseName) {
        if (!LOCALE_FILES.contains(baseName)) {
            LOCALE_FILES.add(baseName);
        }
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
