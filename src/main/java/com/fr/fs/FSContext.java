package com.fr.fs;

import com.fr.data.load.LazyExecutionManager;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.general.FRLogger;
import com.fr.privilege.PrivilegeManager;
import com.fr.stable.StringUtils;

import java.util.Iterator;

/**
 * The platform's run state: whether it is in use, its one-time data load and the plates' start.
 */
public class FSContext {
    private static boolean dataInitialized;

    /**
     * The platform is in use once its manager is set (root.name in privilege.properties).
     */
    public static boolean isUseFS() {
        return StringUtils.isNotEmpty(PrivilegeManager.getProviderInstance().getRootManagerName());
    }

    /**
     * Once: registers the started plates' mappers and loads the role caches; a failed load is
     * logged and tried again at the next call.
     */
    public static synchronized void initData() {
        if (dataInitialized) {
            return;
        }
        PlateController.pullNecessaryMapper();
        try {
            CustomRoleCache.initCache();
            dataInitialized = true;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Hands each started plate to the engine's deferred jobs, which run it once the server is up.
     */
    public static void fireAllPlateStartFinish() {
        for (Iterator<String> it = PlateController.plateNameIterator(); it.hasNext(); ) {
            LazyExecutionManager.addJob(PlateController.getPlateByName(it.next()));
        }
    }
}
