package com.fr.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's env: the folder of the settings, reportlets/, table data and plugins.
 */
public class Env {
    private final String path;

    public Env(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void writeResource(Resource resource) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(path, resource.fileName()))) {
            resource.toProperties().store(out, null);
        }
    }

    public interface Resource {
        String fileName();

        Properties toProperties();
    }
}
