/*
 * Static registry of started plates, keyed by plate name. startPlate loads a plate class by name
 * and instantiates it. If the plate reports support, it is initialized, stored, and its manage
 * modules are published. stopPlates releases every plate and clears both the modules and the
 * registry; it runs from a plugin-change restart and from a servlet-stop hook installed when the
 * class loads. The lookup methods delegate to the stored plate.
 */
package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.base.entity.PlatformManageModule;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PlateController {

    /**
     * A plain HashMap, so name iteration order does not follow start order.
     */
    private static Map<String, FSPlate> map = new HashMap<String, FSPlate>();

    static {
        // Registered once when the class initializes; on servlet stop every stored plate is
        // released.
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                stopPlates();
            }
        });
    }

    private PlateController() {
    }

    public static void startPlate(String plateName, String platePackage) {
        try {
            // newInstance needs an accessible no-argument constructor; otherwise the error is
            // caught below and logged.
            Class c = GeneralUtils.classForName(platePackage);
            FSPlate plate = (FSPlate) c.newInstance();
            if (plate != null && plate.isSupport()) {
                plate.initData();
                // A plate already stored under the same name is replaced.
                PlateController.putPlate2Factory(plateName, plate);
                for (PlatformManageModule pmm : plate.supportPlatformManageModules()) {
                    ExtraPlatformClassManager.getInstance().addMutable("PlatformManageModule", pmm, PluginSimplify.NULL);
                }
            }
        } catch (ClassNotFoundException e) {
            // A missing class is logged only at info level, since a listed plate may simply not be
            // installed.
            FRLogger.getLogger().info("Plate " + platePackage + " is not exist!");
        } catch (Throwable e) {
            // Any other failure, including Errors, is logged and the plate is left out of the
            // registry.
            FRLogger.getLogger().error("Cannot start plate:" + platePackage + ";message=" + e.getMessage());
        }
    }

    /**
     * 返回所有已启动平台模块的名称
     */
    public static String[] supportModules() {
        Set<String> mapKeys = map.keySet();
        // Names come out in HashMap order.
        return mapKeys.toArray(new String[mapKeys.size()]);
    }

    public static JSONArray createPlateDetailInformation() throws JSONException {
        JSONArray jsonArray = JSONArray.create();
        Set<Map.Entry<String, FSPlate>> entries = map.entrySet();
        for (Map.Entry<String, FSPlate> entry : entries) {
            // Builds one JSON object per started plate, with its name, version and build number.
            JSONObject jo = JSONObject.create();
            jo.put("name", entry.getValue().getSimpleName());
            jo.put("version", entry.getValue().getVersion());
            jo.put("build", entry.getValue().getBuildNO());
            jsonArray.put(jo);
        }
        return jsonArray;
    }

    /*
     * 获得所有已启动平台模块的名称
     */
    public static Iterator<String> plateNameIterator() {
        return map.keySet().iterator();
    }

    public static Class getRelationClassByName(String plateName) {
        // The plate name must belong to a started plate, since the result of the lookup is used
        // directly.
        FSPlate plate = PlateController.getPlateByName(plateName);
        return plate.getRelationClass();
    }

    public static TableDataDAOControl.ColumnColumn[] getTableDataColumnsByName(String plateName) {
        // Unlike the other lookups, an unknown name gives an empty array here.
        if (PlateController.getPlateByName(plateName) != null) {
            return PlateController.getPlateByName(plateName).getTableDataColumns();
        }
        return new TableDataDAOControl.ColumnColumn[0];
    }

    public static void putPlate2Factory(String plateName, FSPlate fsPlate) {
        // A null plate is ignored and leaves any existing entry in place.
        if (fsPlate != null) {
            map.put(plateName, fsPlate);
        }
    }

    public static FSPlate getPlateByName(String name) {
        return map.get(name);
    }

    public static RelationFCMapper getRelationFCMapper4Company(String name) {
        // Like getRelationFCMapper4Custom and createPrivilegeObject4Plate, this requires the name
        // of a started plate.
        return PlateController.getPlateByName(name).getRelationFCMapper4Company();
    }

    public static RelationFCMapper getRelationFCMapper4Custom(String name) {
        return PlateController.getPlateByName(name).getRelationFCMapper4Custom();
    }

    public static Object createPrivilegeObject4Plate(long id, String plateName) {
        return getPlateByName(plateName).createPrivilegeObject(id);
    }

    public static boolean containsPlate(String plateName) {
        return map.containsKey(plateName);
    }

    public static void stopPlates() {
        try {
            for (FSPlate plate : map.values()) {
                // A plate that fails to release is logged, and the others are still released.
                try {
                    plate.releasePluginListener();
                    plate.release();
                } catch (Throwable e) {
                    FRContext.getLogger().error("shutdown fs module schedule failed" + e.getMessage());
                }
            }
            // Modules are cleared and the map emptied after every plate has been tried; the outer
            // catch logs a failure in these steps.
            ExtraPlatformClassManager.getInstance().clearMutable("PlatformManageModule");
            map.clear();
        } catch (Throwable e) {
            FRContext.getLogger().error("shutdown fs module schedule failed" + e.getMessage());
        }
    }

    synchronized static void pullNecessaryMapper() {
        // Registers the mappers of every currently stored plate with FSHelper.
        for (FSPlate plate : map.values()) {
            FSHelper.registerNecessaryMappers(plate.mappers4Register());
        }
    }
}
