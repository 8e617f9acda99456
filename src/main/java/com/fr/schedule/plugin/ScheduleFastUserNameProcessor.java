package com.fr.schedule.plugin;

import com.fr.schedule.task.ScheduleTask;

import java.util.Map;

/** A plugin (mark "ScheduleFastUserNameProcessor") that decides quickly whether a user's run goes on. */
public interface ScheduleFastUserNameProcessor {

    /**
     * The result decides whether the run goes on; callBack reaches the running job.
     */
    ResultOfFormula needFastUserNameExtra(ScheduleTask task, Map parameters, String userName, CallBack callBack);
}
