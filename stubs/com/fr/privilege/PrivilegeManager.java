package com.fr.privilege;

import com.fr.base.FRContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's privilege manager: the root login and the HTTP authentication address,
 * kept in the env's privilege.properties.
 */
public class PrivilegeManager {
    private final Properties settings = new Properties();
    private final File file;

    private PrivilegeManager(File file) {
        this.file = file;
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

    public String getAuthenticationAddress() {
        return settings.getProperty("authentication.address");
    }

    public void setAuthenticationAddress(String address) throws IOException {
        settings.setProperty("authentication.address", address);
        try (OutputStream out = new FileOutputStream(file)) {
            settings.store(out, null);
        }
    }
}
