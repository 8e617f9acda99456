package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.json.JSONObject;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;

public class ServerConfigActionTest {

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler));
    }

    /**
     * Runs the action for the root login with the parameters, and gives its answer.
     */
    private static JSONObject run(ActionNoSessionCMD action, final Map<String, String> parameters) throws Exception {
        final Map<String, Object> attributes = new HashMap<String, Object>();
        final HttpSession session = proxy(HttpSession.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) {
                if (m.getName().equals("setAttribute")) {
                    attributes.put((String) args[0], args[1]);
                }
                return m.getName().equals("getAttribute") ? attributes.get(args[0]) : null;
            }
        });
        HttpServletRequest req = proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) {
                return m.getName().equals("getSession") ? session : m.getName().equals("getParameter") ? parameters.get(args[0]) : null;
            }
        });
        final StringWriter answer = new StringWriter();
        final String[] contentType = new String[1];
        HttpServletResponse res = proxy(HttpServletResponse.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] args) {
                if (m.getName().equals("setContentType")) {
                    contentType[0] = (String) args[0];
                }
                return m.getName().equals("getWriter") ? new PrintWriter(answer) : m.getName().equals("getContentType") ? contentType[0] : null;
            }
        });
        AuthenticationFactory.login(req, new Authentication("admin", true));
        action.actionCMD(req, res);
        return new JSONObject(answer.toString().trim());
    }

    @Test
    public void testMailGoesThroughTheServerOfTheRequestAndAFailureIsAnswered() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mail.start();
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("serverName", "127.0.0.1");
        parameters.put("serverPort", String.valueOf(mail.getSmtp().getPort()));
        parameters.put("fromAddress", "admin@server.test");
        parameters.put("toAddress", "ops@one.test");
        try {
            assertEquals("success", run(new ServerConfigTestMailAction(), parameters).getString("status"));
            assertEquals("ops@one.test", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        } finally {
            mail.stop();
        }
        assertEquals("failure", run(new ServerConfigTestMailAction(), parameters).getString("status"));
    }

    @Test
    public void basicSettingsAreWrittenToTheEnvAndAnUnreachableResourceServerIsNotTaken() throws Exception {
        File env = Files.createTempDirectory("config-env").toFile();
        FRContext.setCurrentEnv(new Env(env.getPath()));
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("serverCharSet", "GBK");
        parameters.put("isSupportGzip", "true");
        parameters.put("isUseResServer", "true");
        parameters.put("resServerPath", "http://127.0.0.1:1/closed");

        assertEquals(false, run(new ServerConfigSetBasicAttrAction(), parameters).getBoolean("validResServer"));

        FRContext.setCurrentEnv(new Env(env.getPath()));
        assertEquals("GBK", ConfigManager.getProviderInstance().getServerCharset());
        Properties saved = new Properties();
        InputStream in = new FileInputStream(new File(env, "config.properties"));
        saved.load(in);
        in.close();
        assertEquals("true", saved.getProperty("supportGzip"));
        assertEquals("false", saved.getProperty("useResServer"));
    }
}
