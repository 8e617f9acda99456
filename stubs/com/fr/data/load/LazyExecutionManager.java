package com.fr.data.load;

import com.fr.general.FRLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's deferred jobs: each runs once, after the server has started.
 */
public class LazyExecutionManager {
    private static final List<LazyExecutionJob> JOBS = new ArrayList<LazyExecutionJob>();
    private static boolean started;

    public static void addJob(LazyExecutionJob job) {
        synchronized (LazyExecutionManager.class) {
            if (!started) {
                JOBS.add(job);
                return;
            }
        }
        run(job);
    }

    /** Called by the start once the server is up. */
    public static void start() {
        List<LazyExecutionJob> jobs;
        synchronized (LazyExecutionManager.class) {
            started = true;
            jobs = new ArrayList<LazyExecutionJob>(JOBS);
            JOBS.clear();
        }
        for (LazyExecutionJob job : jobs) {
            run(job);
        }
    }

    private static void run(LazyExecutionJob job) {
        try {
            job.execute();
        } catch (Throwable e) {
            FRLogger.getLogger().error("Lazy job failed: " + e.getMessage(), e);
        }
    }
}
