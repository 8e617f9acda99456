package com.fr.write;

import com.fr.data.load.LazyExecutionJob;

/**
 * Stand-in for the engine's process bridge: a job that another module marks as "processBridge"
 * and that runs once the server has started.
 */
public interface ProcessProvider extends LazyExecutionJob {
}
