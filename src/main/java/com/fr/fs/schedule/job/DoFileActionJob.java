/*
 * A static helper that applies each OutputFileAction of a task's scheduled output to a run's
 * files, in list order. It writes one schedule log line per action. Each action picks its own
 * subset of the files. Success and failure are logged under the task's name with localized text,
 * and a user name, when given, is appended in brackets.
 */
package com.fr.fs.schedule.job;

import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.OutputFileAction;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Runs a task's output actions on a run's files and logs each result. */
public class DoFileActionJob {

    private static FRLogger log = FRLogger.getLogger();

    private DoFileActionJob() {
    }

    /** A failing action is logged and the next one still runs. */
    public static void doFileAction(ScheduleTask scheduleTask, List<File> files) {
        FileActionList fileActionList = scheduleTask.getScheduledOutput().getOutputFileActionList();
        // With no action list, nothing runs and nothing is logged.
        if (fileActionList == null) {
            return;
        }
        // The same full array goes to every action, and each filters it for itself.
        File[] allFiles = files.toArray(new File[files.size()]);
        int size = fileActionList.size();
        for (int i = 0; i < size; i++) {
            OutputFileAction action = fileActionList.get(i);
            // This call sits outside the try, so an exception here ends the loop and skips the
            // remaining actions.
            File[] filesToDealWith = action.getFilesToDealWith(allFiles);
            try {
                action.doFileAction(filesToDealWith);
                // No user is passed here, so the log line carries no user part.
                recordSuccess(scheduleTask, null);
            } catch (Exception e) {
                recordError(scheduleTask, e, Arrays.asList(filesToDealWith), null);
            }
        }
    }

    public static void recordSuccess(ScheduleTask scheduleTask, String userName) {
        log.scheduleInfo(scheduleTask.getName(), Inter.getLocText("FS-Schedule-Action_SUCCESS") + userInfo(userName));
    }

    public static void recordError(ScheduleTask scheduleTask, Exception e, List fileList, String userName) {
        StringBuilder names = new StringBuilder();
        for (Object file : fileList) {
            // The names are joined with commas, as in "a.pdf,b.xls"; every element must be a File,
            // or the cast throws.
            names.append(names.length() > 0 ? "," : "").append(((File) file).getName());
        }
        log.scheduleError(scheduleTask.getName(), Inter.getLocText("FS-Schedule-Action_FAILED")
                + ScheduleLogUtils.combineByBrackets("Files", names.toString()) + userInfo(userName), e);
    }

    private static String userInfo(String userName) {
        // A blank or null user name adds nothing; any other name is appended in brackets labelled
        // "User".
        return StringUtils.isBlank(userName) ? StringUtils.EMPTY : ScheduleLogUtils.combineByBrackets("User", userName);
    }
}
