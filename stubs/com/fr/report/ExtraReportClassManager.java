package com.fr.report;

import com.fr.plugin.ExtraClassManager;

/**
 * Stand-in for the engine's extra-class manager of the report part, a separate instance.
 */
public class ExtraReportClassManager extends ExtraClassManager {
    private static final ExtraReportClassManager INSTANCE = new ExtraReportClassManager();

    public static ExtraReportClassManager getInstance() {
        return INSTANCE;
    }
}
