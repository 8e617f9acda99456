/*
 * Sends a run's exported files to an FTP server. doFileAction connects and logs in, then switches
 * to passive binary transfer and the configured folder, and uploads each file under its base name.
 * It disconnects in a finally block whatever happened. The settings come from analyzeJSON and go
 * back out through createJSONConfig, with the password included in plain form.
 */
package com.fr.schedule.output;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Uploads the files to an FTP server folder (blank path: the login folder). */
public class FTPTransmission extends AbstractOutputFileAction {
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_PORT = 21;

    private String host;
    private int port = DEFAULT_PORT;
    private String username;
    private String password;
    private String path;

    public String getJsonTag() {
        return "ftpTransmission";
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        FTPTransmission ftp = stored(jo, new FTPTransmission());
        ftp.host = jo.optString("host");
        // optInt alone would give 0 for a missing port, so the standard port 21 is set explicitly.
        ftp.port = jo.has("port") ? jo.optInt("port") : DEFAULT_PORT;
        ftp.username = jo.optString("username");
        ftp.password = jo.optString("password");
        ftp.path = jo.optString("path");
        return ftp;
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("id", getId()).put("host", host).put("port", port).put("username", username)
                .put("password", password).put("path", path);
    }

    public void doFileAction(File[] files) throws Exception {
        FTPClient client = new FTPClient();
        try {
            client.connect(host, port);
            // The greeting reply is checked before login; either failure throws with the server's
            // last reply text in the message.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(username, password)) {
                throw new IOException("FTP login to " + host + " failed: " + client.getReplyString());
            }
            // Passive mode has the client open the data connection to the server.
            client.enterLocalPassiveMode();
            // Binary type sends file bytes unchanged, with no line-ending conversion of the
            // exported files.
            client.setFileType(FTP.BINARY_FILE_TYPE);
            // A blank path keeps the folder the server opened after login.
            if (StringUtils.isNotBlank(path) && !client.changeWorkingDirectory(path)) {
                throw new IOException("FTP folder " + path + " not found: " + client.getReplyString());
            }
            for (File file : files) {
                InputStream in = new FileInputStream(file);
                try {
                    // Uploads go into the current folder under the local file name; the first
                    // failed upload throws, and later files are not sent.
                    if (!client.storeFile(file.getName(), in)) {
                        throw new IOException("FTP upload of " + file.getName() + " failed: " + client.getReplyString());
                    }
                } finally {
                    in.close();
                }
            }
            // Logout runs only after every upload succeeded; on any exception the finally block
            // just disconnects.
            client.logout();
        } finally {
            // Checked first so a failed connect does not attempt a disconnect.
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FTPTransmission)) {
            return false;
        }
        FTPTransmission other = (FTPTransmission) obj;
        // Every setting, including the password, must match; id is not compared.
        return ComparatorUtils.equals(host, other.host) && port == other.port && ComparatorUtils.equals(username, other.username)
                && ComparatorUtils.equals(password, other.password) && ComparatorUtils.equals(path, other.path);
    }
}
