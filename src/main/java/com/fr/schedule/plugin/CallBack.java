package com.fr.schedule.plugin;

/** What a ScheduleFastUserNameProcessor may ask of the running job. */
public interface CallBack {

    /** Restarts the task. */
    void userFilterProcessor();

    /** The job's log of its failed runs. */
    String userFilterProcessorForString();
}
