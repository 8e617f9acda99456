package com.fr.start;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.data.load.LazyExecutionManager;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.privilege.PrivilegeHandlerFactory;
import com.fr.privilege.handler.RoleErrorHandlerProvider;
import com.fr.report.module.EngineModule;
import com.fr.stable.fun.Service;
import com.fr.stable.web.ServletContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's start: serves com.fr.fs.FSModule for an env folder on 127.0.0.1.
 */
public class EngineServer {
    private static final String MODULE_CLASS = "com.fr.fs.FSModule";

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("Usage: EngineServer <env folder> <port>");
            System.exit(2);
        }
        FRContext.setCurrentEnv(new Env(new File(args[0]).getAbsolutePath()));
        final EngineModule module = (EngineModule) GeneralUtils.classForName(MODULE_CLASS).newInstance();
        module.start();
        module.startFinish();
        final Server server = startServer(module.service4Register(), Integer.parseInt(args[1]));
        LazyExecutionManager.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            module.stop();
            ServletContext.fireServletStop();
            try {
                server.stop();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
            // The logging system closes on its own shutdown hook, so this line goes to stderr.
            System.err.println("Stopped the module and its plates");
        }));
        FRLogger.getLogger().info("Serving on http://127.0.0.1:" + args[1] + "/");
        server.join();
    }

    /** Serves on 127.0.0.1 at the port (0 takes a free one), under every path. */
    public static Server startServer(Service[] services, int port) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(new ServletHolder(new EngineServlet(services)), "/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    private static class EngineServlet extends HttpServlet {
        private final Service[] services;

        EngineServlet(Service[] services) {
            this.services = services;
        }

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
            if (req.getCharacterEncoding() == null) {
                req.setCharacterEncoding("UTF-8");
            }
            String op = req.getParameter("op");
            for (Service service : services) {
                if (service.actionOP().equals(op)) {
                    process(service, req, res, op);
                    return;
                }
            }
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No service for op " + op);
        }

        /** A service's exception goes to the role error handler; without one it answers 500. */
        private void process(Service service, HttpServletRequest req, HttpServletResponse res, String op) throws IOException {
            try {
                service.process(req, res, op, req.getSession(true).getId());
            } catch (Exception e) {
                RoleErrorHandlerProvider handler = PrivilegeHandlerFactory.getRoleErrorHandler();
                try {
                    if (handler == null) {
                        throw e;
                    }
                    handler.dealWithRoleError(req, res, e);
                } catch (Exception unhandled) {
                    FRLogger.getLogger().error(unhandled.getMessage(), unhandled);
                    if (!res.isCommitted()) {
                        res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(unhandled.getMessage()));
                    }
                }
            }
        }
    }
}
