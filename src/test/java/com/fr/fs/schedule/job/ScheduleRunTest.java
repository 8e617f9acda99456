/*
 * Runs schedule tasks end to end. setUp creates a temporary env holding one reportlet and captures
 * "com.fr" log messages. storeAndFire writes a task as JSON under schedule/, starts the schedule
 * plate and triggers the Quartz job named after the task right away. The cron year 2099 keeps it
 * from firing on its own. Runs happen on other threads, so each test polls the captured logs and
 * then stops the plates before checking output files and the stored task's counts.
 */
package com.fr.fs.schedule.job;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.data.dao.DAOSession;
import com.fr.fs.PlateController;
import com.fr.general.Inter;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.impl.StdSchedulerFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A task stored in the env, started by the schedule plate and fired through Quartz.
 */
public class ScheduleRunTest {
    /**
     * Copy-on-write list because scheduler threads add messages while the test thread scans them.
     */
    private final List<String> logs = new CopyOnWriteArrayList<String>();
    private File env;

    @Before
    public void setUp() throws Exception {
        env = Files.createTempDirectory("schedule-env").toFile();
        FRContext.setCurrentEnv(new Env(env.getPath()));
        write("reportlets/sales.cpt", "Area\t${area}\nTotal\t10\n");
        // The filter returns add's result, true, so records are still published.
        Logger.getLogger("com.fr").setFilter(r -> logs.add(r.getMessage()));
    }

    @After
    public void tearDown() {
        PlateController.stopPlates();
        Logger.getLogger("com.fr").setFilter(null);
    }

    private void write(String path, String text) throws Exception {
        File file = new File(env, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private void storeAndFire(String name, String reportlet, int restartCount) throws Exception {
        // Two parameter sets give one output per area, named through ${area}; restartCount sets
        // how many retries a failed run may get.
        write("schedule/" + name + ".json", "{name:'" + name + "', reportletPath:'" + reportlet + "', parameters:[{area:'east'},{area:'west'}], "
                + "cron:'0 0 0 1 1 ? 2099', restartCount:" + restartCount + ", output:{baseFileName:'sales_${area}', description:'', "
                + "isCreateCPRByUsername:false, isSendEmailByUsername:false, usernames:'', outputFileFormat:{format:3}, outputFileActionList:{"
                + "emailNotification:{toAddress:'', ccAddress:'', bccAddress:'', subject:'s', bodyContent:'b', canPreviewAttach:true}}}}");
        // The plate must read the stored task and register its job before the trigger below.
        PlateController.startPlate("schedule", "com.fr.schedule.SchedulePlate");
        // The job key is the task name inside the scheduler named "FSScheduler".
        new StdSchedulerFactory().getScheduler("FSScheduler").triggerJob(new JobKey(name));
    }

    private long count(String text) {
        return logs.stream().filter(log -> log.contains(text)).count();
    }

    /**
     * Waits until the text was logged the given times, then stops the plates.
     */
    private void waitFor(String text, int times) throws Exception {
        // Polls at most 100 times at 100 ms, about 10 seconds, then stops the plates whether or
        // not the text appeared; a timeout shows up as failed assertions.
        for (int i = 0; i < 100 && count(text) < times; i++) {
            Thread.sleep(100);
        }
        // Extra pause so work logged just before the check can finish before the plates stop.
        Thread.sleep(300);
        PlateController.stopPlates();
    }

    private static int counts(String name) {
        // get() throws if no stored task has this name.
        return new DAOSession().list(ScheduleTask.class).stream().filter(task -> name.equals(task.getName())).findFirst().get().getCounts();
    }

    @Test
    public void testRunWritesFilesOfEachParameterSet() throws Exception {
        storeAndFire("daily", "sales.cpt", 0);
        waitFor("has finished", 1);

        // One trigger produces exactly one run folder under result/daily.
        File[] runs = new File(env, "result/daily").listFiles();
        assertEquals(1, runs.length);
        String[] names = runs[0].list();
        Arrays.sort(names);
        // Each area yields cpr, csv, png and txt files, plus one savedinfo.json for the run.
        assertEquals(Arrays.asList("sales_east.cpr", "sales_east.csv", "sales_east.png", "sales_east.txt",
                "sales_west.cpr", "sales_west.csv", "sales_west.png", "sales_west.txt", "savedinfo.json"), Arrays.asList(names));
        String cpr = Files.readString(new File(runs[0], "sales_west.cpr").toPath());
        // The west file has its parameter substituted into the template cell.
        assertTrue(cpr, cpr.contains("Area\twest"));
        String info = Files.readString(new File(runs[0], "savedinfo.json").toPath());
        assertTrue(info, info.contains("\"showType\":\"PAGE\"") && info.contains("sales_east.png") && info.contains("sales_west.cpr"));
    }

    @Test
    public void testMissingReportletIsLoggedAndNotRestarted() throws Exception {
        // A restart count of 2 is given, but a missing reportlet must not be retried.
        storeAndFire("missing", "none.cpt", 2);
        waitFor("Not found reportlet: none.cpt", 1);

        // Logged once, and the stored count stays 0.
        assertEquals(1, count("Not found reportlet: none.cpt"));
        assertEquals(0, counts("missing"));
    }

    @Test
    public void testFailedRunIsRestartedUpToItsCount() throws Exception {
        // A file where the output folder should be makes every run fail.
        write("result", "");
        // Restart count 2 allows the first run plus two retries.
        storeAndFire("failing", "sales.cpt", 2);
        String failed = "[Schedule] failing: " + Inter.getLocText("FS-Schedule-CPR_FAILED");
        // Three failure messages are expected: the first run and two restarts.
        waitFor(failed, 3);

        assertEquals(3, count(failed));
        // Only the last failure carries the RESTART 2 suffix, and the stored count ends at 2.
        assertEquals(1, count(failed + ScheduleLogUtils.combineByBrackets("RESTART", 2)));
        assertEquals(2, counts("failing"));
    }
}
