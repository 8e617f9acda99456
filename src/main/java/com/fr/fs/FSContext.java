package com.fr.fs;

import com.fr.data.load.LazyExecutionManager;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.general.FRLogger;
import com.fr.privilege.PrivilegeManager;
import com.fr.stable.StringUtils;

import java.util.Iterator;

public class FSContext {
    private static boolean dataInitialized;

    /** In use once root.name is set in privilege.properties. */
    public static boolean isUseFS() {
        return StringUtils.isNotEmpty(PrivilegeManager.getProviderInstance().getRootManagerName());
    }

    /** Once: registers the plates' mappers and loads the role caches; a failed load is tried again next call. */
    public static synchronized void initData() {
        if (dataInitialized) {
            return;
        }
        // The flag is set only after initCache succeeds, so this step runs again on every retry
        // after a failed load.
        PlateController.pullNecessaryMapper();
        try {
            CustomRoleCache.initCache();
            dataInitialized = true;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    /** Hands each started plate to the engine's deferred jobs. */
    public static void fireAllPlateStartFinish() {
        // Plates are handed over in the registry's iteration order.
        for (Iterator<String> it = PlateController.plateNameIterator(); it.hasNext(); ) {
            LazyExecutionManager.addJob(PlateController.getPlateByName(it.next()));
        }
    }
}
