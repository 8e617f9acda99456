/*
 * Runs two server-configuration actions without a servlet container. run fakes the request,
 * session and response with proxies, logs in the root user and parses the written answer as JSON.
 * Each test points an action at a live in-process server, then stops that server and runs the same
 * request again, expecting a failure in the answer rather than a thrown exception. The settings
 * test also reads back the config.properties of the temporary env it made current.
 */
package com.fr.fs.web.service;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.json.JSONObject;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.report.module.EngineModule;
import com.fr.start.EngineServer;
import com.fr.web.core.ActionNoSessionCMD;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;

public class ServerConfigActionTest {

    /**
     * Runs the action for the root login with the parameters, and gives its answer.
     */
    private static JSONObject run(ActionNoSessionCMD action, Map<String, String> parameters) throws Exception {
        Map<Object, Object> attributes = new HashMap<Object, Object>();
        StringWriter answer = new StringWriter();
        // One proxy serves as both request and session. getSession gives the proxy back, so
        // request and session attributes share one map. getParameter reads the given parameters
        // and yields null for a name not among them. getAttribute and the other calls with an
        // argument read the attributes map.
        Object req = Proxy.newProxyInstance(Server.class.getClassLoader(), new Class[]{HttpServletRequest.class, HttpSession.class},
                (p, m, a) -> m.getName().equals("getSession") ? p : m.getName().equals("getParameter") ? parameters.get(a[0])
                        : m.getName().equals("setAttribute") ? attributes.put(a[0], a[1]) : attributes.get(a[0]));
        // Only getWriter answers; every other response call returns null, so all that the action
        // prints lands in answer.
        Object res = Proxy.newProxyInstance(Server.class.getClassLoader(), new Class[]{HttpServletResponse.class},
                (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(answer) : null);
        // Login comes before the action. Whatever it sets as an attribute ends up in the shared
        // map, where later lookups through the same proxy find it.
        AuthenticationFactory.login((HttpServletRequest) req, new Authentication("admin", true));
        action.actionCMD((HttpServletRequest) req, (HttpServletResponse) res);
        return new JSONObject(answer.toString().trim());
    }

    @Test
    public void testMailGoesThroughTheServerOfTheRequestAndAFailureIsAnswered() throws Exception {
        // Port 0 with dynamicPort lets the server take a free port; the real port is read back
        // from getSmtp for the request.
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
        Map<String, String> parameters = Map.of("serverName", "127.0.0.1", "serverPort", String.valueOf(mail.getSmtp().getPort()),
                "fromAddress", "admin@server.test", "toAddress", "ops@one.test");
        try {
            assertEquals("success", run(new ServerConfigTestMailAction(), parameters).getString("status"));
            assertEquals("ops@one.test", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        } finally {
            mail.stop();
        }
        assertEquals("failure", run(new ServerConfigTestMailAction(), parameters).getString("status"));
    }

    @Test
    public void basicSettingsAreWrittenAndOnlyAReachableResourceServerOfTheSameBuildIsTaken() throws Exception {
        File env = Files.createTempDirectory("config-env").toFile();
        // Making the temporary directory the current env puts the saved settings in its
        // config.properties, which is read back below.
        FRContext.setCurrentEnv(new Env(env.getPath()));
        Server server = EngineServer.startServer(new EngineModule().service4Register(), 0);
        String res = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/WebReport/ReportServer";
        Map<String, String> parameters = Map.of("serverCharSet", "GBK", "isSupportGzip", "true", "isUseResServer", "true", "resServerPath", res);
        try {
            assertEquals(true, run(new ServerConfigSetBasicAttrAction(), parameters).getBoolean("validResServer"));
        } finally {
            server.stop();
        }
        // Now unreachable: not taken, and the saved use and path stay as they were.
        assertEquals(false, run(new ServerConfigSetBasicAttrAction(), parameters).getBoolean("validResServer"));

        Properties saved = new Properties();
        try (Reader in = new FileReader(new File(env, "config.properties"))) {
            saved.load(in);
        }
        // All four saved values match the first call's, so the second call, with an unreachable
        // path, left the use flag and the path unchanged. Note that the request parameter is
        // serverCharSet while the saved key is serverCharset.
        assertEquals("[GBK, true, true, " + res + "]", "[" + saved.getProperty("serverCharset") + ", " + saved.getProperty("supportGzip")
                + ", " + saved.getProperty("useResServer") + ", " + saved.getProperty("resServerPath") + "]");
    }
}
