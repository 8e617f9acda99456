/*
 * Runs one scheduled report task under Quartz. execute loads the task named in the job data and
 * zeroes its restart count unless a restart trigger fired. It then clones the task and calls the
 * subclass's executeReport, which reads the clone, the fire time and the report path from fields.
 * The protected helpers serve that subclass code. restartTask relies on storedTask and context,
 * which execute sets first.
 */
package com.fr.fs.schedule.job;

import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.ViewScheduleSavedInfo;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.main.workbook.PageWorkBook;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.StringUtils;
import com.fr.web.Reportlet;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Quartz job of a task: runs a copy of the stored task; a failed run restarts up to the restart count, reset by each scheduled fire. */
@DisallowConcurrentExecution
public abstract class ReportletJob implements Job {

    /**
     * Job data key of the task's id, which execute reads as a long.
     */
    public static final String TASK_ID = "taskId";
    static final String SAVED_INFO_FILE = "savedinfo.json";
    /**
     * Job data key that only triggers built by restartTask set to true, so a plain scheduled fire
     * lacks it.
     */
    private static final String RESTART = "restart";

    protected static FRLogger log = FRLogger.getLogger();

    protected ScheduleTask scheduleTask;
    protected Date scheduledFireTime;
    protected String reportPath;
    protected Reportlet reportlet;
    protected List record_list;
    protected List arrayParaList;

    /**
     * The task as loaded; restart counting happens on this object, while subclasses work on the
     * clone in scheduleTask.
     */
    private ScheduleTask storedTask;
    private JobExecutionContext context;

    public void execute(JobExecutionContext context) {
        this.context = context;
        // The merged map joins the job's data with the firing trigger's, so RESTART set on a
        // restart trigger is seen here.
        JobDataMap data = context.getMergedJobDataMap();
        storedTask = ScheduleContext.createDAOSession().load(ScheduleTask.class, data.getLong(TASK_ID));
        if (storedTask == null) {
            log.error("[Schedule] Not found task: " + data.get(TASK_ID));
            return;
        }
        // When RESTART is absent or not Boolean.TRUE the fire is a scheduled one, so the restart
        // count starts again at zero.
        if (!Boolean.TRUE.equals(data.get(RESTART))) {
            storedTask.setCounts(0);
        }
        try {
            // Subclasses change the clone, not the loaded task; if cloning fails the run ends,
            // logged, without calling executeReport.
            scheduleTask = (ScheduleTask) storedTask.clone();
        } catch (CloneNotSupportedException e) {
            ScheduleLogUtils.error(e);
            return;
        }
        scheduledFireTime = context.getScheduledFireTime();
        reportPath = scheduleTask.getReportletPath();
        executeReport();
    }

    protected abstract void executeReport();

    /** The parameter sets of the task, one run each. */
    protected List<Map<String, Object>> getExecuteParameter() {
        return scheduleTask.getParameters();
    }

    /** Fires the task once more now while it has restarts left. */
    protected void restartTask() {
        // Example: with restart times 2, a count of 1 becomes 2 and a trigger fires, while a count
        // of 2 returns at once; with restart times 0 the task never restarts.
        if (storedTask.getCounts() >= storedTask.getRestartTimes()) {
            return;
        }
        storedTask.setCounts(storedTask.getCounts() + 1);
        try {
            // The one-shot trigger targets this same job and carries RESTART, so the next execute
            // keeps the count; @DisallowConcurrentExecution keeps it from running alongside the
            // current run.
            context.getScheduler().scheduleJob(TriggerBuilder.newTrigger().forJob(context.getJobDetail().getKey())
                    .usingJobData(RESTART, Boolean.TRUE).startNow().build());
        } catch (SchedulerException e) {
            ScheduleLogUtils.error(e);
        }
    }

    protected String getExecuteFailLog() {
        String info = Inter.getLocText("FS-Schedule-CPR_FAILED");
        // Reads the count of the clone, not of storedTask; a count of 0 gives the plain failure
        // text.
        if (scheduleTask.getCounts() > 0) {
            info = info + ScheduleLogUtils.combineByBrackets("RESTART", scheduleTask.getCounts());
        }
        return info;
    }

    /** The parameter that the task's condition names must be non-empty; no condition passes. */
    protected boolean checkExecuteFormula(Map map, PageWorkBook book) {
        String condition = scheduleTask.getCondition();
        // Example: condition "area" with map value "" fails and is logged, while a blank condition
        // or the value "east" passes.
        if (StringUtils.isBlank(condition) || StringUtils.isNotEmpty(GeneralUtils.objectToString(map.get(condition)))) {
            return true;
        }
        log.scheduleInfo(scheduleTask.getName(), ScheduleLogUtils.combineByColon("Condition_Not_Met", condition));
        return false;
    }

    /** Writes the saved info of the run into its folder. */
    protected void exportViewScheduleSavedInfo(File dir, ViewScheduleSavedInfo info) throws Exception {
        // Files.write creates or replaces the file, and the folder must already exist.
        Files.write(new File(dir, SAVED_INFO_FILE).toPath(), info.createJSONConfig().toString().getBytes(StandardCharsets.UTF_8));
    }
}
