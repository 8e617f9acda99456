/*
 * Runs scheduled reportlet tasks as a platform plate. initData builds an in-memory Quartz
 * scheduler with three threads, stores each task and its output through ScheduleContext, registers
 * a ViewReportletJob with a cron trigger for each one, and only then starts the scheduler; release
 * shuts it down. The remaining FSPlate methods return empty arrays, empty lists, null or fixed
 * values, so apart from the two mappers the plate registers no services, scripts, styles or
 * privileges.
 */
package com.fr.schedule;

import com.fr.base.FRContext;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.RelationFCMapper;
import com.fr.fs.FSPlate;
import com.fr.fs.base.entity.PlatformManageModule;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.dao.EntryDAO;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.job.ReportletJob;
import com.fr.fs.schedule.job.ViewReportletJob;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.task.ScheduleTask;
import com.fr.stable.fun.Service;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Starts a Quartz scheduler with the tasks of &lt;env&gt;/schedule/*.json (form in README); an unreadable file is logged and skipped. */
public class SchedulePlate implements FSPlate {

    /**
     * Instance name handed to Quartz for this plate's scheduler.
     */
    static final String SCHEDULER_NAME = "FSScheduler";

    private static FRLogger log = FRLogger.getLogger();

    /**
     * Null until initData gets a scheduler from the factory; release checks for that before
     * shutting down.
     */
    private Scheduler scheduler;

    public void initData() {
        try {
            Properties props = new Properties();
            props.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, SCHEDULER_NAME);
            // Three worker threads cap how many task jobs can run at the same moment.
            props.setProperty("org.quartz.threadPool.threadCount", "3");
            // RAMJobStore keeps jobs and triggers in memory only, so each start rebuilds them from
            // the task files.
            props.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
            scheduler = new StdSchedulerFactory(props).getScheduler();
            // Tasks are scheduled before start, so none fires while the list is half built; a task
            // that fails is logged inside scheduleTask and the rest still go on.
            for (ScheduleTask task : readTasks()) {
                scheduleTask(task);
            }
            scheduler.start();
        } catch (SchedulerException e) {
            // Only Quartz failures in building or starting the scheduler land here, and they abort
            // plate init as an unchecked exception.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private List<ScheduleTask> readTasks() {
        List<ScheduleTask> tasks = new ArrayList<ScheduleTask>();
        // listFiles returns null when the schedule folder is missing or not a directory, which
        // gives an empty task list rather than an error.
        File[] files = new File(FRContext.getCurrentEnv().getPath(), "schedule").listFiles();
        if (files == null) {
            return tasks;
        }
        // Sorting by path loads tasks in name order, a.json before b.json, so saves and log lines
        // follow a fixed order.
        Arrays.sort(files);
        for (File file : files) {
            // The suffix check is case-sensitive, so TASK.JSON is skipped, as is any other
            // non-.json file.
            if (!file.getName().endsWith(".json")) {
                continue;
            }
            try {
                // Bytes are decoded as UTF-8 whatever the platform default charset is.
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                tasks.add(ScheduleTask.analyzeJSON(new JSONObject(text)));
            } catch (Exception e) {
                log.error("[Schedule] Cannot read task " + file.getName() + ": " + e.getMessage());
            }
        }
        return tasks;
    }

    private void scheduleTask(ScheduleTask task) {
        try {
            // The output is saved first, then the task, each through a fresh DAO session from
            // ScheduleContext.
            ScheduleContext.createDAOSession().saveOrUpdate(task.getScheduledOutput());
            ScheduleContext.createDAOSession().saveOrUpdate(task);
            // The job's data holds only task.getId() under ReportletJob.TASK_ID, not the task
            // object itself.
            scheduler.scheduleJob(JobBuilder.newJob(ViewReportletJob.class).withIdentity(task.getName())
                            .usingJobData(ReportletJob.TASK_ID, task.getId()).build(),
                    TriggerBuilder.newTrigger().withIdentity(task.getName())
                            .withSchedule(CronScheduleBuilder.cronSchedule(task.getCron())).build());
        } catch (Exception e) {
            // Catching here keeps one bad task from stopping initData from scheduling the others
            // and starting.
            log.error("[Schedule] Cannot schedule task " + task.getName() + ": " + e.getMessage());
        }
    }

    public void release() {
        try {
            if (scheduler != null) {
                // shutdown(true) waits for running jobs to finish before returning.
                scheduler.shutdown(true);
            }
        } catch (SchedulerException e) {
            log.error("[Schedule] " + e.getMessage());
        }
    }

    public ObjectTableMapper[] mappers4Register() {
        // ScheduledOutput and EmailNotification are the two object mappers this plate registers.
        return new ObjectTableMapper[]{ScheduledOutput.OBJECT_MAPPER, EmailNotification.OBJECT_MAPPER};
    }

    /**
     * Does nothing; jobs run on Quartz threads once initData starts the scheduler.
     */
    public void execute() {
    }

    public Service[] service4Register() {
        // The plate registers no web services.
        return new Service[0];
    }

    public Class getRelationClass() {
        return null;
    }

    public TableDataDAOControl.ColumnColumn[] getTableDataColumns() {
        return new TableDataDAOControl.ColumnColumn[0];
    }

    public FieldColumnMapper[] columnMappers4Company() {
        return new FieldColumnMapper[0];
    }

    public FieldColumnMapper[] columnMappers4Custom() {
        return new FieldColumnMapper[0];
    }

    public RelationFCMapper getRelationFCMapper4Custom() {
        return null;
    }

    public RelationFCMapper getRelationFCMapper4Company() {
        return null;
    }

    public Object createPrivilegeObject(long id) {
        return null;
    }

    public List<String> getAllPrivilegesID() {
        return new ArrayList<String>();
    }

    public List<EntryDAO> getEntryDaoAccess() {
        return new ArrayList<EntryDAO>();
    }

    public void refreshManager() {
    }

    /**
     * Always true; the plate does not check its environment before being used.
     */
    public boolean isSupport() {
        return true;
    }

    public boolean needPrivilege() {
        return false;
    }

    public String[] getPlateJavaScriptFiles4WebClient() {
        return new String[0];
    }

    public String[] getPlateStyleFiles4WebClient() {
        return new String[0];
    }

    public String[] getLocaleFile() {
        return new String[0];
    }

    public PlatformManageModule[] supportPlatformManageModules() {
        return new PlatformManageModule[0];
    }

    public void releasePluginListener() {
    }

    public String getSimpleName() {
        return "schedule";
    }

    public String getVersion() {
        return "1.0";
    }

    public String getBuildNO() {
        // Read from GeneralUtils on each call rather than stored.
        return GeneralUtils.readBuildNO();
    }

    public boolean shouldOverrideEntrance() {
        return false;
    }

    public void overrideOperate(HttpServletRequest req, HttpServletResponse res, Map<String, Object> model) {
    }
}
