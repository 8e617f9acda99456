package com.fr.privilege;

import com.fr.base.FRContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's privilege manager: the root login's name and password, read from
 * privilege.properties (root.name, root.password) in the current env.
 */
public class PrivilegeManager {
    private final Properties settings = new Properties();

    private PrivilegeManager(File file) {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static PrivilegeManager getProviderInstance() {
        return new PrivilegeManager(new File(FRContext.getCurrentEnv().getPath(), "privilege.properties"));
    }

    public String getRootManagerName() {
        return settings.getProperty("root.name");
    }

    public String getRootManagerPassword() {
        return settings.getProperty("root.password");
    }
}
