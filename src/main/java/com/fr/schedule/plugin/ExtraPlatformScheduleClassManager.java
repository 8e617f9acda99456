package com.fr.schedule.plugin;

import com.fr.fs.plugin.ExtraPlatformClassManager;

/** The schedule's extension objects by mark, fed once registered as "ExtraPlatformScheduleClassManagerProvider". */
public class ExtraPlatformScheduleClassManager extends ExtraPlatformClassManager {
    /**
     * Built when the class loads; getInstance always returns this same object.
     */
    private static final ExtraPlatformScheduleClassManager INSTANCE = new ExtraPlatformScheduleClassManager();

    public static ExtraPlatformScheduleClassManager getInstance() {
        return INSTANCE;
    }
}
