package com.fr.stable.fun;

import com.fr.main.TemplateWorkBook;
import com.fr.stable.cluster.ScheduleResultWorkBookProvider;

import java.util.Map;

/**
 * Stand-in for the engine's cluster contract: runs a scheduled book on another node and answers
 * its result, or null when it is to run here.
 */
public interface ClusterServerProcessor {
    ScheduleResultWorkBookProvider scheduleRemoteExecute(Map<String, Object> parameters, String actorType, TemplateWorkBook book);
}
