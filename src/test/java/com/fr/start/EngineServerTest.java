package com.fr.start;

import com.fr.fs.web.service.ServerConfigSetBasicAttrAction;
import com.fr.general.http.HttpClient;
import com.fr.privilege.PrivilegeHandlerFactory;
import com.fr.privilege.handler.RoleErrorHandlerProvider;
import com.fr.report.module.EngineModule;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EngineServerTest {

    @Test
    public void opPicksTheServiceCmdTheActionAndAThrownErrorGoesToTheRoleErrorHandler() throws Exception {
        final ActionNoSessionCMD[] actions = {action("first"), action("second"), action("fail")};
        Service test = new Service() {
            public String actionOP() {
                return "test";
            }

            public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
                WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
            }
        };
        StableFactory.registerJavaScriptFiles("server.test.js", new String[]{"/x.js", "/y.js"});
        Server server = EngineServer.startServer((Service[]) ArrayUtils.addAll(new EngineModule().service4Register(), new Service[]{test}), 0);
        try {
            String root = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
            assertTrue(ServerConfigSetBasicAttrAction.validResServerPath(root + "WebReport/ReportServer"));
            String base = root + "?op=";
            assertEquals("/x.js\n/y.js\n", get(base + "resource&key=server.test.js"));
            assertEquals("second", get(base + "test&cmd=second"));
            try {
                get(base + "test&cmd=fail");
                fail("no handler: 500");
            } catch (IOException expected) {
            }
            PrivilegeHandlerFactory.registerRoleErrorHandler(new RoleErrorHandlerProvider() {
                public void dealWithRoleError(HttpServletRequest req, HttpServletResponse res, Exception e) throws Exception {
                    WebUtils.createPrintWriter(res).print("refused:" + e.getMessage());
                }
            });
            assertEquals("refused:fail", get(base + "test&cmd=fail"));
        } finally {
            PrivilegeHandlerFactory.registerRoleErrorHandler(null);
            server.stop();
        }
    }

    private static ActionNoSessionCMD action(final String cmd) {
        return new ActionNoSessionCMD() {
            public String getCMD() {
                return cmd;
            }

            public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
                if ("fail".equals(cmd)) {
                    throw new IllegalStateException(cmd);
                }
                WebUtils.createPrintWriter(res).print(cmd);
            }
        };
    }

    private static String get(String url) throws IOException {
        HttpClient client = new HttpClient(url);
        client.setTimeout(5000);
        return client.getResponseText();
    }
}
