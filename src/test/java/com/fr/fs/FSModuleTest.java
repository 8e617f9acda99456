/*
 * Checks FSModule start-up and plugin handling against a temporary environment whose plugins.txt
 * lists two JavaScript handlers and two plate providers. The nested classes are those plugins.
 * Each plate records its name and whether the "schedule" plate exists when it starts. The test
 * checks service order, merged JS paths, plate start order, logging of an unavailable plate,
 * bridge registration, and restarts on a plate change. The finally block stops the module and
 * plates and clears the logger filter so later tests start clean.
 */
package com.fr.fs;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.fs.fun.PlateProvider;
import com.fr.fs.privilege.base.RoleErrorHandler;
import com.fr.privilege.PrivilegeHandlerFactory;
import com.fr.schedule.SchedulePlate;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.bridge.event.StableFactoryResourceType;
import com.fr.stable.fun.JavaScriptFileHandler;
import com.fr.stable.fun.PlatformProvider;
import com.fr.stable.fun.Service;
import com.fr.stable.plugin.event.PluginChangeTransponder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FSModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static so the plate instances made by the framework can record into it; it is cleared before
     * the restart check.
     */
    static final List<String> STARTED = new ArrayList<String>();

    public static class FirstPlate extends SchedulePlate {
        public void initData() {
            // Records "<class>:<whether schedule is registered>", so the order and timing of each
            // start are visible.
            STARTED.add(getClass().getSimpleName() + ":" + PlateController.containsPlate("schedule"));
        }
    }

    public static class LastPlate extends FirstPlate {
    }

    public static class First implements PlateProvider {
        public String mark() {
            return getClass().getSimpleName();
        }

        public Class classForPlate() {
            // Last maps to LastPlate, appended after the built-in plates, and First maps to
            // FirstPlate, added before them.
            return isAppendToLast() ? LastPlate.class : FirstPlate.class;
        }

        public boolean isAppendToLast() {
            return this instanceof Last;
        }
    }

    public static class Last extends First {
    }

    public static class JsA implements JavaScriptFileHandler {
        public String[] pathsForFiles() {
            // The two handlers overlap on "/b.js", which lets the test check that the merged list
            // keeps each path once.
            return this instanceof JsB ? new String[]{"/b.js", "/c.js"} : new String[]{"/a.js", "/b.js"};
        }
    }

    public static class JsB extends JsA {
    }

    @Test
    public void startRegistersAndStartsPlatesInOrderAndAPlateChangeRestartsThemUntilStop() throws Exception {
        File env = folder.getRoot();
        String p = getClass().getName() + "$";
        // Last is listed before First on purpose: the expected start order comes from
        // isAppendToLast, not from file order.
        Files.write(new File(env, "plugins.txt").toPath(), ("JavaScriptFileHandler=" + p + "JsA\nJavaScriptFileHandler=" + p
                + "JsB\nPlateProvider=" + p + "Last\nPlateProvider=" + p + "First\n").getBytes());
        FRContext.setCurrentEnv(new Env(env.getPath()));
        final List<String> logs = new ArrayList<String>();
        // The filter captures every com.fr log message into logs; it still passes records through
        // because add returns true.
        Logger.getLogger("com.fr").setFilter(r -> logs.add(r.getMessage()));
        FSModule module = new FSModule();
        try {
            module.start();
            module.startFinish();
            Service[] services = module.service4Register();
            assertEquals(15, services.length);
            assertEquals("jarversion", services[0].actionOP());
            assertEquals("fs_set", services[5].actionOP());
            List<String> js = Arrays.asList(StableFactory.getResourceFiles("finereport.fs.js"));
            // Only the last three entries are checked, as the built-in JS files come first.
            assertEquals(Arrays.asList("/a.js", "/b.js", "/c.js"), js.subList(js.size() - 3, js.size()));
            // After a reload the same plugin paths must be present again, still merged and in
            // order.
            StableFactory.reload(StableFactoryResourceType.TYPE_JS);
            js = Arrays.asList(StableFactory.getResourceFiles("finereport.fs.js"));
            assertEquals(Arrays.asList("/a.js", "/b.js", "/c.js"), js.subList(js.size() - 3, js.size()));
            // FirstPlate starts before the schedule plate is registered and LastPlate after it.
            assertEquals(Arrays.asList("FirstPlate:false", "LastPlate:true"), STARTED);
            // A plate class missing from the classpath is logged and skipped rather than failing
            // the start.
            assertTrue(logs.contains("Plate com.fr.mobile.FMobilePlate is not exist!"));
            assertSame(FSBridge.getInstance(), StableFactory.getMarkedObject("PlatformProvider", PlatformProvider.class));
            assertSame(RoleErrorHandler.getInstance(), PrivilegeHandlerFactory.getRoleErrorHandler());

            STARTED.clear();
            // A change event for PlateProvider must start both plates again in the same order.
            PluginChangeTransponder.getInstance().fireChanged(Collections.singleton("PlateProvider"));
            assertEquals(Arrays.asList("FirstPlate:false", "LastPlate:true"), STARTED);
            module.stop();
            PluginChangeTransponder.getInstance().fireChanged(Collections.singleton("PlateProvider"));
            // Still 2 because a stopped module no longer reacts to plate changes.
            assertEquals(2, STARTED.size());
        } finally {
            Logger.getLogger("com.fr").setFilter(null);
            // stop is called again here so a failed assertion still leaves the module stopped.
            module.stop();
            PlateController.stopPlates();
        }
    }
}
