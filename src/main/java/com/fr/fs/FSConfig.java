/*
 * Holds one set of platform properties per env path and picks the DAO control that the platform
 * uses. getProviderInstance builds a new config whenever the current env path differs from the
 * cached one, and the constructor loads fs.properties from that path if the file is there. Each
 * load or save hands the settings to the table data control so it sees the same values.
 * saveSettings writes the merged properties back to the same file, while transferDeviceInfo
 * changes only the values held in memory.
 */
package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.fs.control.dao.DAOControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.general.GeneralUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Properties;

/** Settings from &lt;env&gt;/fs.properties, read again when the env changes; "control=tabledata" picks the table data control. */
public class FSConfig {
    /**
     * The config of the last env path asked for; it is replaced, not updated, when the env
     * changes, so values set on the old instance stay with it.
     */
    private static FSConfig instance;

    private final String envPath;
    private final Properties settings = new Properties();

    private FSConfig(String envPath) {
        this.envPath = envPath;
        File file = new File(envPath, "fs.properties");
        // A missing file leaves the settings empty. A read error is logged, and any entries read
        // before it stay.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            } catch (IOException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        // Runs even with empty settings, so the table data control gets the current values for
        // this env on every build.
        TableDataDAOControl.getInstance().readSettings(settings);
    }

    public static synchronized FSConfig getProviderInstance() {
        String envPath = FRContext.getCurrentEnv().getPath();
        // Comparing the path, not just checking for null, makes a switch of env reload the file
        // from the new directory; the method is synchronized so two threads can't both build one.
        if (instance == null || !instance.envPath.equals(envPath)) {
            instance = new FSConfig(envPath);
        }
        return instance;
    }

    /** Records this server's host name and build as device.host and device.build. */
    public void transferDeviceInfo() {
        try {
            // getLocalHost can throw UnknownHostException, an IOException; on that failure the
            // host keeps its previous value and the build is still recorded.
            settings.setProperty("device.host", InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        settings.setProperty("device.build", GeneralUtils.readBuildNO());
    }

    /** Merges the given settings and saves them to fs.properties. */
    public void saveSettings(Properties values) throws IOException {
        // Keys in values overwrite existing ones, and keys absent from values are kept. The
        // control is updated before the write, so it holds the new values even if the write fails.
        settings.putAll(values);
        TableDataDAOControl.getInstance().readSettings(settings);
        try (OutputStream out = new FileOutputStream(new File(envPath, "fs.properties"))) {
            settings.store(out, null);
        }
    }

    public DAOControl getControl() {
        // A missing control key falls back to db, and trim lets a padded tabledata match; any
        // other value gives the default DAO control.
        if ("tabledata".equals(settings.getProperty("control", "db").trim())) {
            return TableDataDAOControl.getInstance();
        }
        return DAOControl.getInstance();
    }
}
