package com.fr.data.load;

/**
 * Stand-in for the engine's contract of a job that runs once the server has started.
 */
public interface LazyExecutionJob {
    void execute();
}
