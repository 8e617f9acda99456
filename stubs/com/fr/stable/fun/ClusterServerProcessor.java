package com.fr.stable.fun;

import com.fr.main.TemplateWorkBook;
import com.fr.stable.cluster.ScheduleResultWorkBookProvider;

import java.util.Map;

/**
 * Stand-in for the engine's cluster contract: a remote book's result, or null to run it here.
 */
public interface ClusterServerProcessor {
    ScheduleResultWorkBookProvider scheduleRemoteExecute(Map<String, Object> parameters, String actorType, TemplateWorkBook book);
}
