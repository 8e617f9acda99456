package com.fr.schedule.util;

import com.fr.base.Parameter;
import com.fr.schedule.output.FileRepository;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScheduleUtils {

    private ScheduleUtils() {
    }

    /** The folder of a task's run: &lt;repository&gt;/&lt;task name&gt;/&lt;fire time as yyyyMMddHHmmss&gt;. */
    public static File getTaskTimeDirFile(FileRepository repository, String taskName, Date fireTime) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe. Fire times
        // in the same second share one folder.
        return new File(new File(repository.getFolder(), taskName), new SimpleDateFormat("yyyyMMddHHmmss").format(fireTime));
    }

    /** Adds each parameter set (one empty set when none) to recordList, and a Parameter of each array-valued name to arrayParaList. */
    public static void calculatorParameters(List<Map<String, Object>> parameterSets, List recordList, List arrayParaList) {
        // One empty set means a task without parameters still runs once.
        if (parameterSets.isEmpty()) {
            recordList.add(new HashMap<String, Object>());
            return;
        }
        Set<String> arrayNames = new HashSet<String>();
        for (Map<String, Object> set : parameterSets) {
            // Each set is copied, so changes to recordList entries leave the task's sets
            // unchanged.
            recordList.add(new HashMap<String, Object>(set));
            for (Map.Entry<String, Object> entry : set.entrySet()) {
                // add returns false for a name seen before, so each array-valued name gets one
                // Parameter, from the first set holding an array under it.
                if (entry.getValue() instanceof Object[] && arrayNames.add(entry.getKey())) {
                    arrayParaList.add(new Parameter(entry.getKey(), entry.getValue()));
                }
            }
        }
    }

    /** The files' root name for the index-th parameter set, such as "sales_area_1". */
    public static String createOutputReportName(String reportName, int index, String[] parameterNames) {
        StringBuilder sb = new StringBuilder(reportName);
        for (String name : parameterNames) {
            sb.append('_').append(name);
        }
        // Names are appended in array order and the index comes last. With no names, "sales" and 1
        // give "sales_1".
        return sb.append('_').append(index).toString();
    }
}
