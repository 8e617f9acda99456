package com.fr.file;

import com.fr.main.TemplateWorkBook;
import com.fr.stable.cluster.ScheduleResultWorkBookProvider;
import com.fr.stable.fun.ClusterServerProcessor;

import java.util.Map;

/**
 * Stand-in for the engine's cluster processor without a cluster: every book runs here.
 */
public class DefaultClusterServerProcessor implements ClusterServerProcessor {
    public ScheduleResultWorkBookProvider scheduleRemoteExecute(Map<String, Object> parameters, String actorType, TemplateWorkBook book) {
        return null;
    }
}
