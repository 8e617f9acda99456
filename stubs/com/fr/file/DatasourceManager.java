package com.fr.file;

import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.data.impl.RecursionTableData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's data source manager, read from the env's datasource.properties.
 */
public class DatasourceManager {
    private final File env;
    private final Properties sources = new Properties();

    private DatasourceManager(File env) {
        this.env = env;
        File file = new File(env, "datasource.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                sources.load(in);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static DatasourceManager getProviderInstance() {
        // Each call builds a new manager and rereads datasource.properties in this stub, while the
        // engine's method hands back its shared provider instance.
        return new DatasourceManager(new File(FRContext.getCurrentEnv().getPath()));
    }

    public TableData getTableData(String name) {
        String path = sources.getProperty(name + ".file");
        if (path == null) {
            return null;
        }
        File file = new File(env, path.trim());
        String markField = sources.getProperty(name + ".markField");
        if (markField == null) {
            return new TableData(file);
        }
        return new RecursionTableData(file, Integer.parseInt(markField.trim()),
                Integer.parseInt(sources.getProperty(name + ".parentMarkField", "-1").trim()));
    }
}
