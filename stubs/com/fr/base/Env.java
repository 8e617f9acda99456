package com.fr.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's env: the folder that holds the settings, reportlets/, table data and
 * plugins.
 */
public class Env {
    private final String path;

    public Env(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Saves a setting into its file in the env folder, where it is read back at the next start.
     */
    public void writeResource(Resource resource) throws IOException {
        OutputStream out = new FileOutputStream(new File(path, resource.fileName()));
        try {
            resource.toProperties().store(out, null);
        } finally {
            out.close();
        }
    }

    /**
     * A setting that the env keeps as a properties file of its own.
     */
    public interface Resource {
        String fileName();

        Properties toProperties();
    }
}
