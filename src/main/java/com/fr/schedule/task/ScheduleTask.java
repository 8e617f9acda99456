/*
 * Builds a schedule task from its stored JSON and carries it through runs. analyzeJSON reads the
 * name, report path, cron, condition, restart limit, output and parameter sets. A run works on a
 * clone, so changes to its ScheduledOutput stay with that run. counts is kept only in memory,
 * alongside the restartTimes limit read from "restartCount".
 */
package com.fr.schedule.task;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.schedule.output.ScheduledOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A schedule task; counts is how often the current run has restarted. */
public class ScheduleTask implements Cloneable {
    /**
     * Stays -1 after analyzeJSON until setId assigns the stored id.
     */
    private long id = -1;
    private String name;
    private String reportletPath;
    /**
     * One map per parameter set; ScheduleUtils.calculatorParameters turns an empty list into a
     * single empty set.
     */
    private List<Map<String, Object>> parameters = new ArrayList<Map<String, Object>>();
    private String cron;
    private String condition;
    private int restartTimes;
    private int counts;
    private ScheduledOutput scheduledOutput;

    /** Reads a task's stored form; an array parameter value becomes an Object[]. */
    public static ScheduleTask analyzeJSON(JSONObject jo) throws JSONException {
        ScheduleTask task = new ScheduleTask();
        task.name = jo.getString("name");
        task.reportletPath = jo.getString("reportletPath");
        task.cron = jo.getString("cron");
        // Null, not an empty string, when the task has no condition.
        task.condition = jo.optString("condition", null);
        // A missing "restartCount" gives 0 restarts.
        task.restartTimes = jo.optInt("restartCount");
        task.scheduledOutput = ScheduledOutput.analyzeJSON(jo.getJSONObject("output"));
        // Covers an output that ScheduledOutput.analyzeJSON returned as null, so the task never
        // exists without one.
        if (task.scheduledOutput == null) {
            throw new JSONException("No output in task " + task.name);
        }
        JSONArray sets = jo.optJSONArray("parameters");
        for (int i = 0; sets != null && i < sets.length(); i++) {
            JSONObject set = sets.getJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> it = set.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = set.get(key);
                // {"area":["N","S"]} is stored as area → Object[]{"N","S"}, which
                // calculatorParameters then lists as an array parameter.
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    Object[] values = new Object[array.length()];
                    for (int j = 0; j < values.length; j++) {
                        values[j] = array.get(j);
                    }
                    value = values;
                }
                map.put(key, value);
            }
            task.parameters.add(map);
        }
        return task;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getReportletPath() {
        return reportletPath;
    }

    public List<Map<String, Object>> getParameters() {
        return parameters;
    }

    public String getCron() {
        return cron;
    }

    public String getCondition() {
        return condition;
    }

    public int getRestartTimes() {
        return restartTimes;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public ScheduledOutput getScheduledOutput() {
        return scheduledOutput;
    }

    /** A copy with its own copy of the output, which a run changes. */
    public Object clone() throws CloneNotSupportedException {
        ScheduleTask result = (ScheduleTask) super.clone();
        // super.clone shares the parameter list, so only the output is deep-copied; the copy also
        // starts with the same counts.
        result.scheduledOutput = (ScheduledOutput) scheduledOutput.clone();
        return result;
    }
}
