/*
 * Runs a scheduled reportlet task. It resolves the template, computes the parameter combinations,
 * executes the workbook once per combination and exports the result files into a directory named
 * for the task and fire time. executeReport sets up shared state and hands off to
 * executeScheduledOutput. That method can run the report per mail user (sending mail), per
 * configured username (saving cpr files and pushing mobile messages), and then once without a user
 * to run the remaining file actions. currentUserName is set before each executeReportByUsername
 * call and steers the output subdirectory, the fr_username parameter, the push target and the log
 * text, while userBookMap carries executed books from the email pass to the username pass.
 */
package com.fr.fs.schedule.job;

import com.fr.base.BaseXMLUtils;
import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.mobile.push.MobileMessagePushManager;
import com.fr.base.mobile.push.MobilePushMessage;
import com.fr.file.DefaultClusterServerProcessor;
import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.fs.schedule.ScheduleLinkOutput;
import com.fr.fs.schedule.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.ScheduleUserAndCPRFile;
import com.fr.fs.schedule.ViewScheduleSavedInfo;
import com.fr.fs.web.ShowType;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.plugin.ExtraClassManager;
import com.fr.privilege.PrivilegeManager;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.ReportHelper;
import com.fr.report.fun.ScheduleTemplateModifyProvider;
import com.fr.schedule.output.AbstractOutputFileAction;
import com.fr.schedule.output.EmailException;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.PushOutputFileAction;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.plugin.CallBack;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.schedule.plugin.ResultOfFormula;
import com.fr.schedule.plugin.ScheduleFastUserNameProcessor;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.schedule.util.ScheduleUtils;
import com.fr.script.Calculator;
import com.fr.stable.ActorFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.cluster.ScheduleResultWorkBookProvider;
import com.fr.stable.fun.ClusterServerProcessor;
import com.fr.web.WebletException;
import com.fr.web.request.ReportletRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 定时调度任务 执行 reportlet
 */
public class ViewReportletJob extends ReportletJob {

    /**
     * Stored in the saved info so the exported results are recorded as page output;
     * executeWorkBookAsPage also executes with the "page" actor both remotely and locally.
     */
    private static final ShowType SHOWTYPE = ShowType.PAGE;

    /**
     * Built fresh in executeReport. dealWithInfo adds each parameter map with its exported file
     * names, and the whole object is exported to saveDirectory at the end of every successful
     * executeReportByUsername call, so later passes rewrite it with more entries.
     */
    private ViewScheduleSavedInfo viewScheduleSavedInfo;
    /**
     * Task output root for this fire time. Runs without a user export here directly, named users
     * get a subdirectory of it, and usercpr.xml is written here.
     */
    private File saveDirectory;

    /**
     * User the next executeReportByUsername call runs for; null or blank means a run without a
     * user. pushMessage and dealWithException also read it, so it must be set before they run.
     */
    private String currentUserName;
    /**
     * Maps a user name to its executed PageWorkBook, filled during each named run.
     * createCPRByUsername hands a cached book to the push action instead of executing the report
     * again, then clears the map after its loop.
     */
    private HashMap userBookMap = new HashMap();

    /**
     * Entry point. Both lists are recreated on each run because ScheduleUtils.calculatorParameters
     * fills them: record_list with one parameter map per combination and arrayParaList with the
     * Parameter objects.
     */
    protected void executeReport() {
        //记录info
        record_list = new ArrayList();
        //报表参数
        arrayParaList = new ArrayList();

        // The directory depends on the repository, the task name and the fire time, so each firing
        // writes into its own folder.
        saveDirectory = ScheduleUtils.getTaskTimeDirFile(this.scheduleTask.getScheduledOutput().getFileRepository(), this.scheduleTask.getName(), this.scheduledFireTime);

        if (!saveDirectory.exists()) {
            StableUtils.mkdirs(saveDirectory);
        }

        try {
            reportlet = ReportHelper.generateReportlet(reportPath);

            String path = StableUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), "reportlets", reportPath});
            // The reportlet must exist as a file under the environment's reportlets folder. If it
            // does not, the run ends after an error log without calling dealWithException, and so
            // without a restart.
            if (!new File(path).exists()) {
                log.error("[Schedule] Not found reportlet: " + reportPath);
                return;
            }
            ScheduleUtils.calculatorParameters(getExecuteParameter(), record_list, arrayParaList);

            viewScheduleSavedInfo = new ViewScheduleSavedInfo();
            viewScheduleSavedInfo.setShowType(SHOWTYPE);
            // Array parameters are attached only when there are some.
            if (!this.arrayParaList.isEmpty()) {
                viewScheduleSavedInfo.setFArrayParameters((Parameter[]) this.arrayParaList.toArray(new Parameter[arrayParaList.size()]));
            }

            this.executeScheduledOutput();
        } catch (Exception e) {
            // Exceptions from any pass, including mail and file actions, end here; the handler
            // logs them and restarts the task.
            dealWithException(e);
        }
    }

    /**
     * The order matters. The email pass runs first so it can fill userCproFile and userBookMap and
     * strip the email notification from the action list. The username pass then reuses those
     * results, and the user-to-cpr mapping is written last.
     */
    private void executeScheduledOutput() throws Exception {
        // These names feed the output file names built by ScheduleUtils.createOutputReportName.
        String[] parameterNames = new String[arrayParaList.size()];

        int size = parameterNames.length;
        for (int i = 0; i < size; i++) {
            parameterNames[i] = ((Parameter) arrayParaList.get(i)).getName();
        }

        ScheduledOutput scheduledOutput = scheduleTask.getScheduledOutput();
        // Starts empty, so the isEmpty check below skips writing usercpr.xml when neither per-user
        // pass added a path.
        ScheduleUserAndCPRFile userCproFile = new ScheduleUserAndCPRFile();
        if (scheduledOutput.isSendEmailByUsername()) {
            userCproFile = sendEmailByUserName(record_list, parameterNames);
        }
        if (scheduledOutput.isCreateCPRByUsername()) {
            createCPRByUsername(parameterNames, scheduledOutput, userCproFile);
        } else {
            // Without per-user cpr files the report runs once with no user and with isAction true,
            // so DoFileActionJob runs the configured actions on the exported files.
            currentUserName = null;
            String cprPath = executeReportByUsername(record_list, parameterNames, false, true);
            // A null path means the template could not be created or the filter dropped a result,
            // so nothing is pushed.
            if (StringUtils.isNotBlank(cprPath)) {
                //推送移动管理平台
                this.pushMessage();
            }
        }
        if (!userCproFile.isEmpty()) {
            writeUserCprXML(userCproFile);
        }
        log.info("[Schedule] The Task '" + scheduleTask.getName() + "' of " + reportPath + " has finished!");
    }

    /**
     * Names come from a comma-separated list without trimming; a blank list gives zero iterations,
     * but sendOffAttach still runs. Example: with "amy,bob" and neither handled by the email pass,
     * both are executed, and bob's run, being last, resets the push action.
     */
    private void createCPRByUsername(String[] parameterNames, ScheduledOutput scheduledOutput, ScheduleUserAndCPRFile userCproFile) throws Exception {
        String userNameStr = scheduledOutput.getUsernames();
        String[] userNames = new String[0];
        if (StringUtils.isNotBlank(userNameStr)) {
            userNames = userNameStr.split(",");
        }
        int length = userNames.length;
        for (int i = 0; i < length; i++) {
            // 如果之前已经执行过模板, 则无需再执行. 直接把相应执行过的book拿来用
            currentUserName = userNames[i];
            // A user already run by the email pass is not executed again. Its cached book, if any,
            // goes to the push action, and the stored path decides whether to push.
            if (userCproFile.hasUser(currentUserName)) {
                ResultWorkBook book = (ResultWorkBook) userBookMap.get(currentUserName);
                if (book != null) {
                    FileActionList fileActionList = scheduleTask.getScheduledOutput().getOutputFileActionList();
                    PushOutputFileAction pushOutputFileAction;
                    if (fileActionList != null && (pushOutputFileAction = fileActionList.getPushOutputFileAction()) != null) {
                        pushOutputFileAction.setBook(book);
                    }
                }
                if (StringUtils.isNotEmpty(userCproFile.getPath(currentUserName))) {
                    pushMessage();
                }
            } else {
                // isAction is false, so files are exported and recorded for this user but no file
                // actions run; those run once in sendOffAttach.
                String cprPath = executeReportByUsername(record_list, parameterNames, false, false);
                userCproFile.addPath(currentUserName, cprPath);
                if (StringUtils.isNotEmpty(userCproFile.getPath(currentUserName))) {
                    pushMessage();
                }
                // The reset happens only when the last user was executed here, not when that user
                // was reused from the email pass.
                if (i == length - 1) {
                    scheduledOutput.getOutputFileActionList().resetPushOutputFileAction();
                }
            }
        }
        // 所有用户均已执行完毕, 去除缓存的book
        userBookMap.clear();
        sendOffAttach(parameterNames, scheduledOutput);
    }

    /**
     * Final run without a user for the remaining file actions. An empty action list is
     * re-synchronised first; if it is still empty, nothing runs and no files are exported to the
     * root directory.
     */
    private void sendOffAttach(String[] parameterNames, ScheduledOutput scheduledOutput) throws Exception {
        if (scheduledOutput.getOutputFileActionList().isEmpty()) {
            scheduledOutput.synFileActionList();
        }
        if (!scheduledOutput.getOutputFileActionList().isEmpty()) {
            this.currentUserName = null;
            executeReportByUsername(this.record_list, parameterNames, false, true);
        }
    }

    // 添加模板用到的参数和result book
    private void addParameterAndResultBook(Map paraMap, ResultWorkBook book) {
        // Every action in the list receives the same map and book. Because this is called once per
        // combination, each action ends up holding the last combination's values.
        if (paraMap == null || paraMap.isEmpty()) {
            return;
        }
        ScheduledOutput scheduledOutput = scheduleTask.getScheduledOutput();
        // An absent or empty list is repopulated with synFileActionList before it is read below.
        if (scheduledOutput.getOutputFileActionList() == null || scheduledOutput.getOutputFileActionList().size() == 0) {
            scheduledOutput.synFileActionList();
        }
        FileActionList fileActionList = scheduledOutput.getOutputFileActionList();
        int size = fileActionList.size();
        for (int i = 0; i < size; i++) {
            AbstractOutputFileAction ea = (AbstractOutputFileAction) fileActionList.get(i);
            ea.setParameters(paraMap);
            ea.setBook(book);
        }
    }

    /**
     * Runs and mails the report once for each user whose address appears in the email
     * notification, and records each user's returned path. The notification is then removed and
     * nulled so that later passes send no mail.
     */
    private ScheduleUserAndCPRFile sendEmailByUserName(List parametersList, String[] parameterNames) throws Exception {
        ScheduleUserAndCPRFile emailUserCprFile = new ScheduleUserAndCPRFile();
        FileActionList fileActionList = scheduleTask.getScheduledOutput().getOutputFileActionList();
        String mailAddress = fileActionList.getEmailNotification().getNeedMailUser();
        String[] usernames = getUserNameFromAddress(mailAddress);
        int length = usernames.length;
        for (int i = 0; i < length; i++) {
            currentUserName = usernames[i];
            // 执行模板并发邮件
            String tempPath = executeReportByUsername(parametersList, parameterNames, true, false);
            emailUserCprFile.addPath(currentUserName, tempPath);
        }
        fileActionList.remove(fileActionList.getEmailNotification());
        fileActionList.setEmailNotification(null);
        return emailUserCprFile;
    }

    /**
     * Reverse lookup from addresses to user names. For each comma-separated address, the
     * user-to-address map is fetched again and scanned, and the first user whose address equals it
     * is taken. Example: two addresses where only the first belongs to a user give a two-slot
     * array whose second slot is null. A null name is treated as no user when choosing the
     * directory and fr_username.
     */
    private String[] getUserNameFromAddress(String mailAddress) {
        if (StringUtils.isBlank(mailAddress)) {
            return new String[0];
        }
        String[] mailAddressArray = mailAddress.split(",");
        String[] userNameArray = new String[mailAddressArray.length];
        int length = mailAddressArray.length;
        for (int i = 0; i < length; i++) {
            String address = mailAddressArray[i];
            Map allUsersMap = ConfigManager.getProviderInstance().getEmailManager().getAllUsersMap();
            Set<String> users = allUsersMap.keySet();
            for (String user : users) {
                if (ComparatorUtils.equals(address, allUsersMap.get(user))) {
                    userNameArray[i] = user;
                    break;
                }
            }
        }
        return userNameArray;
    }

    /**
     * 依然在内部直接写文件
     * isEmail 为 true 时按用户发邮件, isAction 为 true 时执行 doFileAction
     * 当前用户名写入参数
     */
    private String executeReportByUsername(List parametersList, String[] parameterNames, boolean isEmail, boolean isAction) throws Exception {

        // reportName is the file name without its folder or extension, so "demo/sales.cpt" gives
        // "sales".
        String reportPath = scheduleTask.getReportletPath();
        String reportName = reportPath.substring(reportPath.lastIndexOf("/") + 1, reportPath.lastIndexOf("."));
        ScheduledOutput scheduledOutput = scheduleTask.getScheduledOutput();
        // fileList collects the non-cpr files of every combination for the mail, while files keeps
        // only the last combination's export.
        ArrayList fileList = new ArrayList();
        // Named users get their own subdirectory, so their exports do not overwrite each other or
        // the files of the run without a user.
        File dir = StringUtils.isBlank(currentUserName) ? saveDirectory : new File(saveDirectory.getAbsolutePath() + File.separator + currentUserName);

        if (!dir.exists()) {
            StableUtils.mkdirs(dir);
        }

        File[] files = new File[0];

        int size = parametersList.size();
        for (int i = 0; i < size; i++) {
            Map map = (Map) parametersList.get(i);
            addUserName(map);

            TemplateWorkBook book = null;
            try {
                book = reportlet.createReport(new ScheduleReportletRequestImpl(map));
            } catch (WebletException e) {
                log.error(ScheduleLogUtils.combineByColon("Not_Found_Reportlet", reportPath));
            }

            // A WebletException is logged and leaves book null, which ends the whole call with
            // null. The remaining combinations are not executed, and no saved info, mail or
            // actions follow.
            if (book == null) {
                log.error(ScheduleLogUtils.combineByColon("Not_Found_Reportlet", reportPath));
                return null;
            }
            // Publishes this combination's parameters to the thread's calculator namespace before
            // the template hook and the execution run.
            Calculator.putThreadSavedNameSpace(ParameterMapNameSpace.create(map));
            //执行前交给扩展修改模板
            this.modifyBookBeforeExecute(book);

            PageWorkBook resultBook = fastUserNameFilter(map, book, isAction);
            // A null result from the filter also aborts the whole call, not just this combination.
            if (resultBook == null) {
                return null;
            }
            // Only named users are cached. createCPRByUsername reuses this book for users who were
            // already processed.
            if (StringUtils.isNotBlank(currentUserName)) {
                userBookMap.put(currentUserName, resultBook);
            }
            //将参数和对应的book存储到fileActionList
            this.addParameterAndResultBook(map, resultBook);
            // The index i keeps each combination's file names distinct.
            files = scheduledOutput.exportReportFiles(resultBook, ScheduleUtils.createOutputReportName(reportName, i, parameterNames), dir);

            dealWithInfo(this.scheduleTask, files, map, fileList, currentUserName);
        }

        // Saved info goes to the root directory, even for named users.
        exportViewScheduleSavedInfo(this.saveDirectory, this.viewScheduleSavedInfo);

        // Email takes precedence: when isEmail is true, the file actions are not run.
        if (isEmail) {
            return excuteSendMailByUserName(scheduledOutput, fileList, files);
        }

        if (isAction) {
            DoFileActionJob.doFileAction(scheduleTask, Arrays.asList(files));
        }

        // Returns the first file of the last combination, which callers store as the user's cpr
        // path.
        return files[0].getAbsolutePath();
    }

    // 根据可扩展类的判断结果决定是否执行模板
    private PageWorkBook fastUserNameFilter(Map map, TemplateWorkBook book, boolean isAction) {
        // Decides whether a combination's result is kept. If a ScheduleFastUserNameProcessor is
        // registered and isAction is false, the plugin decides first: FASTNOPASS drops the
        // combination unexecuted, REGULAR executes and still needs checkExecuteFormula, and any
        // other result executes without that check. If isAction is true the plugin is skipped and
        // the flag stays REGULAR; without the plugin, the book is executed and then checked.
        ResultOfFormula formulaFlag = ResultOfFormula.REGULAR;
        // 得到可扩展类
        ScheduleFastUserNameProcessor fastUserNameProcessor = (ScheduleFastUserNameProcessor) ExtraPlatformScheduleClassManager.getInstance().getSingle("ScheduleFastUserNameProcessor");
        if (fastUserNameProcessor != null) {
            //isAction 为 true 时不调用判断逻辑
            if (!isAction) {
                // The callback lets the plugin restart the task or fetch the failure log text.
                formulaFlag = fastUserNameProcessor.needFastUserNameExtra(this.scheduleTask, map, currentUserName, new CallBack() {
                    public void userFilterProcessor() {
                        restartTask();
                    }

                    public String userFilterProcessorForString() {
                        return getExecuteFailLog();
                    }
                });
                if (formulaFlag == ResultOfFormula.FASTNOPASS) {
                    return null;
                }
            }
            PageWorkBook resultBook = executeWorkBookAsPage(map, book);
            if (formulaFlag == ResultOfFormula.REGULAR && !checkExecuteFormula(map, resultBook)) {
                return null;
            }
            return resultBook;
        }

        // 选择模板执行远程分布还是本地执行
        PageWorkBook resultBook = executeWorkBookAsPage(map, book);
        if (!checkExecuteFormula(map, resultBook)) {
            return null;
        }
        return resultBook;
    }

    // 分布式执行
    private PageWorkBook executeWorkBookAsPage(Map<String, Object> map, TemplateWorkBook book) {
        // Tries cluster execution through the ClusterServerProcessor extension, falling back to
        // DefaultClusterServerProcessor when none is registered. A null remote result means the
        // book is executed locally.
        ClusterServerProcessor processor = (ClusterServerProcessor) ExtraClassManager.getInstance().getSingle("ClusterServerProcessor", DefaultClusterServerProcessor.class);
        // 集群分布式执行
        ScheduleResultWorkBookProvider actorResult = processor.scheduleRemoteExecute(map, "page", book);
        if (actorResult != null) {
            return (PageWorkBook) actorResult;
        }
        return (PageWorkBook) book.execute(map, ActorFactory.getActor("page"));
    }


    /**
     * Always sets fr_username. Maps from record_list are reused across passes, so runs without a
     * user must write an empty string to avoid keeping an earlier user's name.
     */
    private void addUserName(Map map) {
        if (StringUtils.isNotEmpty(this.currentUserName)) {
            map.put("fr_username", this.currentUserName);
        } else {
            map.put("fr_username", "");
        }
    }

    /**
     * 调度扩展执行之前对模板进行修改
     *
     * @param book
     */
    private void modifyBookBeforeExecute(TemplateWorkBook book) {
        // Optional extension hook; when no ScheduleTemplateModifyProvider is registered, the book
        // runs unchanged.
        ScheduleTemplateModifyProvider modifyProvider = (ScheduleTemplateModifyProvider) ExtraReportClassManager.getInstance().getSingle("ScheduleTemplateModifyProvider");
        if (modifyProvider == null) {
            return;
        }
        modifyProvider.modifyScheduleTemplate(book);
    }

    // 发送移动管理消息, 如果相应用户无权限查看, 则不推送.
    private void pushMessage() throws Exception {
        // Pushes the server-saved result to mobile users and marks their navigation for update. It
        // stops early when the output has no folder entry (-1) or when no link output exists.
        ScheduledOutput scheduledOutput = scheduleTask.getScheduledOutput();
        // 是否在服务器保存了一份,如果没有就不要推送
        if (scheduledOutput.getFolderEntryId() == -1) {
            return;
        }
        String content = getPushContent();
        List scheduleLinkOutputList = ScheduleLinkOutputDAO.getInstance().findByOutputId(scheduledOutput.getId());
        if (scheduleLinkOutputList.isEmpty()) {
            return;
        }
        // The last link output for this output id supplies the file entry. entryid is "1" followed
        // by that id, so file entry 42 gives "142".
        ScheduleLinkOutput linkOutput = (ScheduleLinkOutput) scheduleLinkOutputList.get(scheduleLinkOutputList.size() - 1);
        long fileId = linkOutput.getFileEntryId();
        String entryid = "1" + fileId;
        String[] usernames = null;
        JSONObject jo = null;
        // The payload exists only for non-blank content. With blank content no message is pushed,
        // but the navigation update below still runs.
        if (StringUtils.isNotBlank(content)) {
            jo = new JSONObject();
            jo.put("entryid", entryid);
            jo.put("filename", scheduledOutput.getBaseFileName());
        }

        // A named user is reached only if they hold the entry privilege on the file; otherwise
        // usernames stays null and no update is saved. Without a user, everyone with access plus
        // the root manager is targeted.
        if (StringUtils.isNotBlank(currentUserName)) {
            long userId = UserControl.getInstance().getUser(currentUserName);
            if (UserControl.getInstance().hasEntryPrivilege(userId, 1, fileId)) {
                usernames = new String[]{currentUserName};
                if (jo != null) {
                    MobileMessagePushManager.getInstance().push(new MobilePushMessage("", "", content, jo), usernames);
                }
            }
        } else {
            usernames = pushToAllUsers(entryid, content, jo);
        }
        //更新用户导航目录
        if (usernames != null) {
            saveUserEntryNeedUpdate(usernames, entryid);
        }
    }

    /**
     * Builds the recipient list from the entry's users plus one extra last slot for the root
     * manager's name. Example: three entry users give a four-name array whose fourth name is the
     * root manager.
     */
    private String[] pushToAllUsers(String entryid, String content, JSONObject jo) throws Exception {
        JSONArray ja = FSPrivilegeTools.getInstance().getEntryUsers(entryid);
        String[] usernames = new String[ja.length() + 1];
        int size = ja.length();
        for (int i = 0; i < size; i++) {
            Long userId = (Long) ja.getJSONObject(i).get("id");
            usernames[i] = UserControl.getInstance().getUser(userId.longValue()).getUsername();
        }
        if (usernames.length > 0) {
            usernames[usernames.length - 1] = PrivilegeManager.getProviderInstance().getRootManagerName();
        }
        if (jo != null) {
            MobileMessagePushManager.getInstance().push(new MobilePushMessage("", "", content, jo), usernames);
        }
        return usernames;
    }

    /**
     * Returns an empty string when there is no push action, which makes pushMessage skip the
     * message.
     */
    private String getPushContent() throws Exception {
        FileActionList fileActionList = this.scheduleTask.getScheduledOutput().getOutputFileActionList();
        PushOutputFileAction pushOutputFileAction = fileActionList.getPushOutputFileAction();
        String content = "";
        if (pushOutputFileAction != null) {
            content = pushOutputFileAction.dealWithParameter(pushOutputFileAction.getContent());
        }
        return content;
    }

    /**
     * 按用户名发送邮件
     */
    private String excuteSendMailByUserName(ScheduledOutput scheduledOutput, List fileList, File[] files) throws Exception {
        // Mails the accumulated non-cpr files, filtered by the notification, to the current user's
        // configured address. A user without an address is skipped. An EmailException is logged
        // and recorded against the user rather than thrown, so the loop over users continues.
        EmailNotification emailNotification = scheduledOutput.getOutputFileActionList().getEmailNotification();
        String mailAddress = ConfigManager.getProviderInstance().getEmailManager().getAddress(currentUserName);
        if (StringUtils.isNotBlank(mailAddress)) {
            try {
                File[] filesToDealWith = emailNotification.getFilesToDealWith((File[]) fileList.toArray(new File[fileList.size()]));
                emailNotification.doFileAction(filesToDealWith, mailAddress);
                DoFileActionJob.recordSuccess(scheduleTask, currentUserName);
            } catch (EmailException e) {
                log.error(e.getMessage());
                DoFileActionJob.recordError(scheduleTask, e, fileList, currentUserName);
            }
        }

        return files[0].getAbsolutePath();
    }

    /**
     * 记录用户导航目录需要更新
     */
    private void saveUserEntryNeedUpdate(String[] usernames, String parentId) {
        // Saves one notification per user, keyed by the entry id, each with saveOrUpdate in its
        // own new session.
        for (String username : usernames) {
            UserEntryNotification userEntryNotification = new UserEntryNotification(username, parentId);
            FSDAOManager.createSession().saveOrUpdate(userEntryNotification);
        }
    }

    private void dealWithInfo(ScheduleTask scheduleTask, File[] files, Map map, List fileList, String userName) {
        // Logs success with the restart count and the user. It then records every exported file
        // against its parameter map; only non-cpr files join fileList, so mail never carries the
        // cpr.
        String content = Inter.getLocText("FS-Schedule-CPR_SUCCESS");

        if (scheduleTask.getCounts() > 0) {
            content = content + ScheduleLogUtils.combineByBrackets("RESTART", scheduleTask.getCounts());
        }
        if (StringUtils.isNotBlank(userName)) {
            content = content + ScheduleLogUtils.combineByBrackets("User", userName);
        }

        log.scheduleInfo(scheduleTask.getName(), content);

        int length = files.length;
        for (int i = 0; i < length; i++) {
            this.viewScheduleSavedInfo.addMapTemplateFileName(map, files[i].getName());
            if (!files[i].getName().endsWith(".cpr")) {
                fileList.add(files[i]);
            }
        }
    }

    /**
     * Overrides the parent's handler to add the restart count and the current user to the failure
     * log, then restarts the task.
     */
    protected void dealWithException(Exception e) {
        String info = Inter.getLocText("FS-Schedule-CPR_FAILED");
        if (scheduleTask.getCounts() > 0) {
            info = info + ScheduleLogUtils.combineByBrackets("RESTART", scheduleTask.getCounts());
        }
        if (StringUtils.isNotBlank(currentUserName)) {
            info = info + ScheduleLogUtils.combineByBrackets("User", currentUserName);
        }
        log.scheduleError(scheduleTask.getName(), info, e);
        restartTask();
        ScheduleLogUtils.error(e);
    }

    /**
     * 存储用户和cpr文件的关系到xml
     *
     * @param userCproFile
     * @throws FileNotFoundException
     */
    private void writeUserCprXML(ScheduleUserAndCPRFile userCproFile) throws FileNotFoundException {
        // Writes the user-to-cpr path mapping as usercpr.xml into the task's time directory,
        // replacing any earlier file with that name.
        FileOutputStream ios = new FileOutputStream(new File(this.saveDirectory, "usercpr.xml"));
        BaseXMLUtils.writeXMLFile(ios, userCproFile);
    }

    /**
     * Minimal request handed to the reportlet. Parameters are answered from the combination map,
     * so the template sees only those values.
     */
    private class ScheduleReportletRequestImpl implements ReportletRequest {
        private Map map = null;

        public ScheduleReportletRequestImpl(Map map) {
            this.map = map;
        }

        public Object getParameter(String name) {
            return this.map.get(name);
        }
    }
}
