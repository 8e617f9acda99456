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

/**
 * Helpers of the schedule runs.
 */
public class ScheduleUtils {

    private ScheduleUtils() {
    }

    /**
     * The folder of a task's run: &lt;repository&gt;/&lt;task name&gt;/&lt;fire time as yyyyMMddHHmmss&gt;.
     */
    public static File getTaskTimeDirFile(FileRepository repository, String taskName, Date fireTime) {
        return new File(new File(repository.getFolder(), taskName), new SimpleDateFormat("yyyyMMddHHmmss").format(fireTime));
    }

    /**
     * Adds to recordList a map of each parameter set (one empty map when there is none, so the
     * reportlet still runs once), and to arrayParaList a Parameter for each name whose value is an
     * array, with the first such value.
     */
    public static void calculatorParameters(List<Map<String, Object>> parameterSets, List recordList, List arrayParaList) {
        if (parameterSets.isEmpty()) {
            recordList.add(new HashMap<String, Object>());
            return;
        }
        Set<String> arrayNames = new HashSet<String>();
        for (Map<String, Object> set : parameterSets) {
            recordList.add(new HashMap<String, Object>(set));
            for (Map.Entry<String, Object> entry : set.entrySet()) {
                if (entry.getValue() instanceof Object[] && arrayNames.add(entry.getKey())) {
                    arrayParaList.add(new Parameter(entry.getKey(), entry.getValue()));
                }
            }
        }
    }

    /**
     * The root name of the files of the index-th parameter set, such as "sales_area_1"; a file
     * name that is taken falls back to it.
     */
    public static String createOutputReportName(String reportName, int index, String[] parameterNames) {
        StringBuilder sb = new StringBuilder(reportName);
        for (String name : parameterNames) {
            sb.append('_').append(name);
        }
        return sb.append('_').append(index).toString();
    }
}
