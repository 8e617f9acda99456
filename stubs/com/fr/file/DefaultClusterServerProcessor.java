package com.fr.file;

import com.fr.main.TemplateWorkBook;
import com.fr.stable.cluster.ScheduleResultWorkBookProvider;
import com.fr.stable.fun.ClusterServerProcessor;

import java.util.Map;

/**
 * Stand-in for the engine's cluster processor when there is no cluster: no remote result, so
 * every book runs on this server.
 */
public class DefaultClusterServerProcessor implements ClusterServerProcessor {
    public ScheduleResultWorkBookProvider scheduleRemoteExecute(Map<String, Object> parameters, String actorType, TemplateWorkBook book) {
        return null;
    }
}
