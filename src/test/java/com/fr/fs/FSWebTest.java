/*
 * Runs one end-to-end browser-style session against the FS module. It writes root credentials and
 * a GBK server charset into a temporary env, then starts the module and adds a plain user. The
 * module is served through Jetty on a free port, and plain GET requests go out through one
 * JVM-wide cookie store, so each login carries over to the requests after it. The test checks that
 * root can log in and read role privileges, that a signed-out or unprivileged caller gets 403, and
 * that the sso command answers as JSONP with a cleaned-up callback name.
 */
package com.fr.fs;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.json.JSONObject;
import com.fr.start.EngineServer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FSWebTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * URL prefix ending in "op=", set once the server's real port is known; every get call appends
     * its query to it.
     */
    private String base;
    /**
     * Content type of the most recent response, overwritten by each get call.
     */
    private String type;

    @Test
    public void rootSetsAUserWithoutTheModuleIsRefusedAndSsoAnswersJsonp() throws Exception {
        File env = folder.getRoot();
        Files.write(new File(env, "privilege.properties").toPath(), "root.name=admin\nroot.password=pw\n".getBytes());
        Files.write(new File(env, "config.properties").toPath(), "serverCharset=GBK\n".getBytes());
        FRContext.setCurrentEnv(new Env(env.getPath()));
        FSModule module = new FSModule();
        module.start();
        module.startFinish();
        User user = new User();
        user.setUsername("webuser");
        user.setPassword("upw");
        UserControl.getInstance().addUser(user);
        // HttpURLConnection reads cookies through the default CookieHandler, so the session cookie
        // set by a login is sent on later requests. It is reset to null in the finally block so
        // the handler does not stay JVM-wide.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        Server server = EngineServer.startServer(module.service4Register(), 0);
        try {
            base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/?op=";
            String main = base + "fs_main";
            assertEquals(main, new JSONObject(get("fs_load&cmd=login&fr_username=admin&fr_password=pw")).getString("url"));
            assertTrue(new JSONObject(get("fs_set&cmd=auth_getjroleauth&departmentId=0")).has("modules"));

            get("fs_signout");
            // After sign-out there is no login, so the read is refused; get prefixes the status,
            // giving "403" followed by the JSON error body.
            assertEquals("403{\"error\":\"No privilege\"}", get("fs_set&cmd=auth_getjroleauth&id=1"));
            get("fs_load&cmd=login&fr_username=webuser&fr_password=upw");
            // Being logged in is not enough: webuser holds no module privilege and gets the same
            // refusal as an anonymous caller.
            assertEquals("403{\"error\":\"No privilege\"}", get("fs_set&cmd=auth_getjroleauth&id=1"));

            // The callback decodes to "c.b</script>(1)". The expected prefix "c.bscript1({" shows
            // that '<', '/', '>', '(' and ')' are dropped while letters, the digit and the dot are
            // kept.
            String answer = get("fs_load&cmd=sso&fr_username=admin&fr_password=pw&callback=c.b%3C/script%3E(1)").trim();
            assertEquals("text/html;charset=GBK", type);
            assertTrue(answer.startsWith("c.bscript1({") && answer.endsWith("})"));
            // Takes the text between the first '(' and the final ')' as the JSON payload.
            JSONObject jo = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.length() - 1));
            assertEquals("success", jo.getString("status"));
            assertEquals(main, jo.getString("url"));
            // A wrong password still gets a JSONP answer, carrying only status "fail" and no url.
            assertEquals("cb({\"status\":\"fail\"})", get("fs_load&cmd=sso&fr_username=admin&fr_password=x&callback=cb").trim());
        } finally {
            // Stops the server before the module, restores the cookie handler and stops every
            // started plate, so no static state carries into other tests.
            server.stop();
            CookieHandler.setDefault(null);
            module.stop();
            PlateController.stopPlates();
        }
    }

    private String get(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + query).openConnection();
        type = c.getContentType();
        // For a status of 400 or more, getInputStream throws, so the error stream is read instead
        // and prefixed with the code, e.g. "403" + body.
        return c.getResponseCode() >= 400 ? c.getResponseCode() + read(c.getErrorStream()) : read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        // A missing stream reads as an empty string; bodies are always decoded as UTF-8, whatever
        // charset the response declares.
        return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    }
}
