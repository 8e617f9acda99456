package com.fr.report.module;

import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.event.StableFactoryProducer;
import com.fr.stable.bridge.event.StableFactoryResourceType;
import com.fr.stable.fun.Service;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the engine's module base: its web services, locale files and resource producers.
 */
public class EngineModule {

    public Service[] service4Register() {
        return new Service[]{new JarVersionService(), new ResourceService()};
    }

    public void start() {
        for (String localeFile : getLocaleFile()) {
            Inter.addLocaleFile(localeFile);
        }
    }

    public void startFinish() {
    }

    public void stop() {
    }

    public String[] getLocaleFile() {
        return new String[0];
    }

    protected void registerStableFactoryProducer(StableFactoryProducer producer, StableFactoryResourceType[] types) {
        StableFactory.registerStableFactoryProducer(producer, types);
    }

    private static PrintWriter textWriter(HttpServletResponse res) throws Exception {
        res.setContentType("text/plain;charset=UTF-8");
        return res.getWriter();
    }

    /** op=jarversion: the build number, which a server asks of its resource server. */
    private static class JarVersionService implements Service {
        public String actionOP() {
            return "jarversion";
        }

        public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
            PrintWriter writer = textWriter(res);
            writer.print(GeneralUtils.readBuildNO());
            writer.flush();
        }
    }

    private static class ResourceService implements Service {
        public String actionOP() {
            return "resource";
        }

        public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
            PrintWriter writer = textWriter(res);
            for (String path : StableFactory.getResourceFiles(req.getParameter("key"))) {
                writer.println(path);
            }
            writer.flush();
        }
    }
}
