package com.fr.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the engine's server settings, kept in &lt;env&gt;/config.properties.
 */
public class ConfigManager implements Env.Resource {
    private static final String FILE_NAME = "config.properties";

    private static ConfigManager instance;
    private static Env instanceEnv;

    private String serverCharset = "UTF-8";
    private String servletMapping = "";
    private boolean supportGzip;
    private boolean licUseLock;
    private boolean useResServer;
    private String resServerPath = "";
    private EmailManager emailManager = new EmailManager();

    public static synchronized ConfigManager getProviderInstance() {
        Env env = FRContext.getCurrentEnv();
        if (instance == null || instanceEnv != env) {
            instance = read(new File(env.getPath(), FILE_NAME));
            instanceEnv = env;
        }
        return instance;
    }

    private static ConfigManager read(File file) {
        ConfigManager config = new ConfigManager();
        if (!file.exists()) {
            return config;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return config;
        }
        config.serverCharset = p.getProperty("serverCharset", config.serverCharset);
        config.servletMapping = p.getProperty("servletMapping", config.servletMapping);
        config.supportGzip = Boolean.parseBoolean(p.getProperty("supportGzip"));
        config.licUseLock = Boolean.parseBoolean(p.getProperty("licUseLock"));
        config.useResServer = Boolean.parseBoolean(p.getProperty("useResServer"));
        config.resServerPath = p.getProperty("resServerPath", config.resServerPath);
        EmailManager mail = config.emailManager;
        mail.mailHost = p.getProperty("mail.host", "");
        mail.port = p.getProperty("mail.port", "");
        mail.encryptionMethod = p.getProperty("mail.encryptionMethod", "");
        mail.user = p.getProperty("mail.user", "");
        mail.password = p.getProperty("mail.password", "");
        mail.fromEmailAddress = p.getProperty("mail.fromAddress", "");
        return config;
    }

    public String fileName() {
        return FILE_NAME;
    }

    /** The settings as saved; a null one is left out, so its default comes back at the next start. */
    public Properties toProperties() {
        Properties p = new Properties();
        put(p, "serverCharset", serverCharset);
        put(p, "servletMapping", servletMapping);
        put(p, "supportGzip", String.valueOf(supportGzip));
        put(p, "licUseLock", String.valueOf(licUseLock));
        put(p, "useResServer", String.valueOf(useResServer));
        put(p, "resServerPath", resServerPath);
        if (emailManager != null) {
            put(p, "mail.host", emailManager.mailHost);
            put(p, "mail.port", emailManager.port);
            put(p, "mail.encryptionMethod", emailManager.encryptionMethod);
            put(p, "mail.user", emailManager.user);
            put(p, "mail.password", emailManager.password);
            put(p, "mail.fromAddress", emailManager.fromEmailAddress);
        }
        return p;
    }

    private static void put(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    public String getServerCharset() {
        return serverCharset;
    }

    public void setServerCharset(String serverCharset) {
        this.serverCharset = serverCharset;
    }

    public void setServletMapping(String servletMapping) {
        this.servletMapping = servletMapping;
    }

    public void setSupportGzip(boolean supportGzip) {
        this.supportGzip = supportGzip;
    }

    public void setLicUseLock(boolean licUseLock) {
        this.licUseLock = licUseLock;
    }

    public void setUseResServer(boolean useResServer) {
        this.useResServer = useResServer;
    }

    public void setResServerPath(String resServerPath) {
        this.resServerPath = resServerPath;
    }

    public EmailManager getEmailManager() {
        return emailManager;
    }

    public void setEmailManager(EmailManager emailManager) {
        this.emailManager = emailManager;
    }
}
