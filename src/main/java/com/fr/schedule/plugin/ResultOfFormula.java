package com.fr.schedule.plugin;

/** Whether a user's run of a task goes on, as a ScheduleFastUserNameProcessor decides. */
public enum ResultOfFormula {
    /** Execute the report, then check the task's formula. */
    REGULAR,
    /** Execute the report without checking the formula. */
    FASTPASS,
    /** Skip the run. */
    FASTNOPASS
}
