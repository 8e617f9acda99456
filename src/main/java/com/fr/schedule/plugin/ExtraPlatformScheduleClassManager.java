package com.fr.schedule.plugin;

import com.fr.fs.plugin.ExtraPlatformClassManager;

/**
 * Holds the schedule's extension objects by mark, as the platform's manager does. The plugin
 * loader feeds it once it is registered under the mark "ExtraPlatformScheduleClassManagerProvider".
 */
public class ExtraPlatformScheduleClassManager extends ExtraPlatformClassManager {
    private static final ExtraPlatformScheduleClassManager INSTANCE = new ExtraPlatformScheduleClassManager();

    public static ExtraPlatformScheduleClassManager getInstance() {
        return INSTANCE;
    }
}
