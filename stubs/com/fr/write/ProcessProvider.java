package com.fr.write;

import com.fr.data.load.LazyExecutionJob;

/**
 * Stand-in for the engine's process bridge: a job run once the server has started.
 */
public interface ProcessProvider extends LazyExecutionJob {
}
