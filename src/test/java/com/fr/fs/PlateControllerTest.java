/*
 * Registers four plates by class name: one that works, one that reports itself unsupported, one
 * whose data load throws, and a class that does not exist. It then checks that only the working
 * plate is listed among supported modules and that both failures are logged. Log messages from the
 * "com.fr" logger are captured through a filter. Firing servlet stop must release the started
 * plate, unregister it and empty the PlatformManageModule registry it filled.
 */
package com.fr.fs;

import com.fr.fs.base.entity.PlatformManageModule;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.json.JSONObject;
import com.fr.schedule.SchedulePlate;
import com.fr.stable.web.ServletContext;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlateControllerTest {
    /**
     * Shared static list, because release runs on plate instances the controller creates itself;
     * each release appends that plate's simple name.
     */
    static final List<String> RELEASED = new ArrayList<String>();

    /**
     * Minimal plate with an empty data load that contributes exactly one PlatformManageModule.
     */
    public static class Plate extends SchedulePlate {
        public void initData() {
        }

        public void release() {
            RELEASED.add(getSimpleName());
        }

        public PlatformManageModule[] supportPlatformManageModules() {
            return new PlatformManageModule[]{new PlatformManageModule()};
        }
    }

    /**
     * Same as Plate except that isSupport is false, so the test expects it to be left out of
     * supportModules and to offer no table data columns.
     */
    public static class Unsupported extends Plate {
        public boolean isSupport() {
            return false;
        }
    }

    /**
     * Its initData throws, so the expected log message ends with ";message=no data".
     */
    public static class Failing extends Plate {
        public void initData() {
            throw new IllegalStateException("no data");
        }
    }

    @Test
    public void startsSupportedPlatesLogsFailuresAndStopsAllOnServletStop() throws Exception {
        final List<String> logs = new ArrayList<String>();
        // The filter returns the result of add, which is true for an ArrayList, so records are
        // still published while their messages are captured.
        Logger.getLogger("com.fr").setFilter(r -> logs.add(r.getMessage()));
        try {
            PlateController.startPlate("p", Plate.class.getName());
            PlateController.startPlate("u", Unsupported.class.getName());
            PlateController.startPlate("f", Failing.class.getName());
            PlateController.startPlate("m", "com.fr.NoSuchPlate");
            // Of the four names, only "p" counts as a supported module.
            assertEquals(Arrays.asList("p"), Arrays.asList(PlateController.supportModules()));
            assertTrue(logs.contains("Cannot start plate:" + Failing.class.getName() + ";message=no data"));
            assertTrue(logs.contains("Plate com.fr.NoSuchPlate is not exist!"));
            JSONObject details = PlateController.createPlateDetailInformation().getJSONObject(0);
            assertEquals(new Plate().getSimpleName(), details.getString("name"));
            assertEquals(0, PlateController.getTableDataColumnsByName("u").length);
            // Exactly one PlatformManageModule is registered, the one from the working plate.
            assertEquals(1, ExtraPlatformClassManager.getInstance().getArray("PlatformManageModule").size());

            // Servlet stop is the trigger under test: the plate must be released, dropped from the
            // controller and its module entries removed.
            ServletContext.fireServletStop();
            assertEquals(Arrays.asList(new Plate().getSimpleName()), RELEASED);
            assertFalse(PlateController.containsPlate("p"));
            assertTrue(ExtraPlatformClassManager.getInstance().getArray("PlatformManageModule").isEmpty());
        } finally {
            // Removes the capturing filter so later tests' log records are not collected into this
            // list.
            Logger.getLogger("com.fr").setFilter(null);
        }
    }
}
