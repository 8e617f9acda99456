/*
 * Holds one scheduled task's output settings and turns a finished workbook into files: a file-name
 * template, description, target folder entry, output format processor, follow-up file actions and
 * per-user flags. exportReportFiles and exportAnalyReportFiles first write a .cpr file and
 * register it as a FileEntry when a folder is set. They then let the format processor write its
 * files and, when the email action asks for it, add PNG previews. Settings travel through
 * createJSONConfig/analyzeJSON, through OBJECT_MAPPER for the database, and through
 * readXML/writeXML, which cover only the name, description and repository. When id is nonzero,
 * setOutputFileActionList deletes the previous actions' database rows, so that setter has side
 * effects.
 */
package com.fr.schedule.output;

import com.fr.base.TemplateUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.cache.EntryCacheImpl;
import com.fr.fs.fun.OutputFormatProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.ScheduleLinkOutput;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.io.exporter.ImageExporter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.workbook.AnalyRWorkBook;
import com.fr.main.workbook.AnalyWorkBook;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.plugin.ExtraClassManager;
import com.fr.report.fun.ExportImageProcessor;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.schedule.plugin.OutputFileActionProvider;
import com.fr.schedule.util.ScheduleConstants;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 计划任务输出
 * <p/>
 */
public class ScheduledOutput implements XMLable {
	private static final long serialVersionUID = 1L;


	/**
     * 标签名
     */
    public static final String XML_TAG = "ScheduleOutput";

    public static final String TABLE_NAME = "fr_schedule_output";
    private int DEFAULT_PREVIEW_IMAGE_DPI = 200;
    
    public static final long HIDE_FILEENTRY_PARENTID = -1L;        //entry的parentId为-1，表示FileEntry不加到entry树中
    
    private static FRLogger log = FRLogger.getLogger();

    /**
     * 数据库存取时表的转换代理类
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ScheduledOutput.class,
            new Table(TABLE_NAME), new FieldColumnMapper[]{
            new PrimaryKeyFCMapper("id", Types.INTEGER, "id", new ColumnSize(20), false, true),
            new CommonFieldColumnMapper("baseFileName", Types.VARCHAR, "base_name", new ColumnSize(255), true),
            new CommonFieldColumnMapper("description", Types.VARCHAR, "description", new ColumnSize(255), true),
            new CommonFieldColumnMapper("folderEntryId", Types.INTEGER, "folderEntryId", new ColumnSize(20), true),
            new CommonFieldColumnMapper("isCreateCPRByUsername", Types.BOOLEAN, "isCreateCPRByUsername", new ColumnSize(20), true),
            new CommonFieldColumnMapper("isSendEmailByUsername", Types.BOOLEAN, "isSendEmailByUsername", new ColumnSize(20), true),
            new CommonFieldColumnMapper("usernames", Types.VARCHAR, "usernames", new ColumnSize(1023), true),
            new CommonFieldColumnMapper("outputFileFormat", Types.INTEGER, "format", new ColumnSize(10), true, new FCValueMapper() {
                // Converts the stored integer in the format column into a processor: the
                // plugin-registered OutputFormatProcessor if one exists, otherwise
                // DefaultOutputFileFormat, with setFormat applied to the number. A stored 3 yields
                // a processor whose format was set to 3, while a null column value yields the
                // processor with whatever format it starts with.
                public Object value2Field(Object value) {
                    OutputFormatProcessor processor = (OutputFormatProcessor) ExtraPlatformClassManager.getInstance().getSingle("OutputFormatProcessor");
                    if (processor == null) {
                        processor = new DefaultOutputFileFormat();  //默认输出格式
                    }

                    if (value != null) {
                        processor.setFormat(((Number) value).intValue());
                    } else {
                        return processor;
                    }

                    return processor;
                }

                // Reverse direction for saving: a null field stores a fresh processor's own
                // format; otherwise the private field named format is read by reflection from the
                // given processor. A processor class without such a field makes the read fail,
                // which is logged and stores null.
                public Object field2Value(Object field) {
                    OutputFormatProcessor processor = (OutputFormatProcessor) ExtraPlatformClassManager.getInstance().getSingle("OutputFormatProcessor");
                    if (processor == null) {
                        processor = new DefaultOutputFileFormat();  //默认输出格式
                    }
                    if (field == null) {
                        return processor.getFormat();
                    }
                    try {
                        return StableUtils.getPrivateFieldValue(field, "format");
                    } catch (Exception e) {
                        ScheduleLogUtils.error(e);
                    }
                    return null;
                }
            }),
            new CompatiableIDFCMapper(FileActionList.class, "outputFileActionList", Types.BIGINT, "ListId", new ColumnSize(20), true)
    }, 0);

    /**
     * Stays -1 until set; setOutputFileActionList treats any nonzero value, -1 included, as a
     * record whose old actions are deleted.
     */
    private long id = -1;
    private String baseFileName;
    private String description;
    /**
     * Folder entry the .cpr file is filed under; at -1 the export methods still write the .cpr but
     * do not save its FileEntry.
     */
    private long folderEntryId = -1;
    /**
     * Not among the columns in OBJECT_MAPPER; readXML and writeXML are what carry it.
     */
    private FileRepository fileRepository;
    /**
     * Writes every format beyond .cpr; when null the export methods return an empty array and
     * write nothing.
     */
    private OutputFormatProcessor outputFileFormat;
    /**
     * Follow-up actions on the exported files; the email action in it decides whether PNG previews
     * are made.
     */
    private FileActionList outputFileActionList = null;
    
    /**
     * These three per-user settings are carried through JSON and the database mapper but are not
     * read by the export methods in this class.
     */
    private boolean isCreateCPRByUsername;
    private boolean isSendEmailByUsername;
    private String usernames = "";

    /**
     * Starts with an empty repository and no format, so exports return an empty array until a
     * format is set.
     */
    public ScheduledOutput() {
        fileRepository = new FileRepository();
    }

    /**
     * 构造
     *
     * @param baseFileName         文件名称
     * @param description          描述
     * @param fileRepository       输出文件的存储库
     * @param outputFileFormat     输出格式
     * @param outputFileActionList 输出文件的处理动作
     */
    public ScheduledOutput(String baseFileName, String description,
                           FileRepository fileRepository, OutputFormatProcessor outputFileFormat, FileActionList outputFileActionList) {
        // Takes the arguments as given; id and folderEntryId stay -1, so the .cpr entry is not
        // saved until a folder id is set.
        this.baseFileName = baseFileName;
        this.description = description;
        this.fileRepository = fileRepository;
        this.outputFileFormat = outputFileFormat;
        this.outputFileActionList = outputFileActionList;

    }

    /**
     * Builds the JSON form that analyzeJSON reads back, so key names here must match the ones read
     * there.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();

        jo.put("id", getId());
        jo.put("baseFileName", getBaseFileName());
        jo.put("description", getDescription());
      
        jo.put("isCreateCPRByUsername", isCreateCPRByUsername);
        jo.put("isSendEmailByUsername", isSendEmailByUsername);
        jo.put("usernames", usernames);
       
        
        // The folder id is written only when it is 0 or more, as a string with a leading 0, e.g.
        // 12 becomes "012"; when the key is omitted analyzeJSON falls back to -1.
        if (getFolderEntryId() > -1) {
            jo.put("folderEntryId", "0" + getFolderEntryId());
        }

        JSONObject fileFormatJO;

        // A null format, or an error from createJSON, leaves an empty object under the
        // outputFileFormat key.
        try {
            fileFormatJO = getOutputFileFormat().createJSON();
        } catch (Exception e) {
            fileFormatJO = new JSONObject();

        }

        jo.put("outputFileFormat", fileFormatJO);

        if (getOutputFileActionList() != null) {
            // Actions are synced before serializing; each goes under its own JSON tag, so of two
            // actions sharing a tag only the last put remains.
            synFileActionList();
            JSONObject fileActionJO = new JSONObject();
            int fileActionListSize = getOutputFileActionList().size();
            for (int i = 0; i < fileActionListSize; i++) {
                OutputFileAction action = getOutputFileActionList().get(i);
                fileActionJO.put(action.getJsonTag(), action.createJSONConfig());
            }

            jo.put("outputFileActionList", fileActionJO);
        }
        return jo;
    }

    /**
     * Rebuilds an output from createJSONConfig's form. An empty object gives null, and any
     * exception is logged and also gives null. baseFileName, description, usernames and both flags
     * are read with getString/getBoolean, unlike the opt reads used for id and folder.
     */
    public static ScheduledOutput analyzeJSON(JSONObject jo) {
        try {
            if (jo.length() == 0) {
                return null;
            }

            ScheduledOutput sop;
            // With an id the existing record is loaded from the DAO session and updated in place;
            // without one a new output is built whose id stays -1.
            if (jo.has("id")) {
                sop = ScheduleContext.createDAOSession().load(ScheduledOutput.class, jo.optLong("id"));
            } else {
                sop = new ScheduledOutput();
            }

            String baseFileName = jo.getString("baseFileName");
            String description = jo.getString("description");
            
            boolean isCreateCPRByUsername = jo.getBoolean("isCreateCPRByUsername");
            String usernames = jo.getString("usernames");
            boolean isSendEmailByUsername = jo.getBoolean("isSendEmailByUsername");
            
            long folderEntryId = -1;
            if (jo.has("folderEntryId")) {
                folderEntryId = jo.optLong("folderEntryId");
            }
            JSONObject outputFileFormatObject = jo.getJSONObject("outputFileFormat");
            // The processor comes from the plugin manager when one is registered, else the
            // default, and then takes its settings from the nested object.
            OutputFormatProcessor outputFileFormat = (OutputFormatProcessor) ExtraPlatformClassManager.getInstance().getSingle("OutputFormatProcessor");
            if (outputFileFormat == null) {
                outputFileFormat = new DefaultOutputFileFormat();  //默认输出格式
            }
            outputFileFormat.parseJSON(outputFileFormatObject);

            // A fresh list is always installed, so a missing outputFileActionList key leaves the
            // output with no actions.
            FileActionList outputFileActionList = new FileActionList();

            if (jo.has("outputFileActionList")) {
                analysisOutputFileList(jo, outputFileActionList);
            }

            sop.setBaseFileName(baseFileName);
            sop.setDescription(description);
            sop.setFolderEntryId(folderEntryId);
            sop.setOutputFileFormat(outputFileFormat);
            // For a loaded record with a nonzero id, this setter deletes the rows of the actions
            // it held before storing the new list.
            sop.setOutputFileActionList(outputFileActionList);
            sop.setCreateCPRByUsername(isCreateCPRByUsername);
            sop.setSendEmailByUsername(isSendEmailByUsername);
            sop.setUsernames(usernames);

            return sop;
        } catch (JSONException e) {
            ScheduleLogUtils.error(e);
        } catch (Exception e) {
            ScheduleLogUtils.error(e);
        }
        return null;
    }

    /**
     * Each built-in action type is tried against its own JSON tag, then plugin-provided types;
     * actions are appended in that order, so the list runs email, FTP, print, class, push, then
     * plugins.
     */
    private static void analysisOutputFileList(JSONObject jo, FileActionList outputFileActionList) throws JSONException {
        EmailNotification email = new EmailNotification();
        FTPTransmission am = new FTPTransmission();
        PrintRWorkbookAction pa = new PrintRWorkbookAction();
        ClassOutputFileAction ca = new ClassOutputFileAction();
        PushOutputFileAction pu = new PushOutputFileAction();

        JSONObject actionJO = jo.getJSONObject("outputFileActionList");

        dealWithOutputFileAction(actionJO, email, outputFileActionList);
        dealWithOutputFileAction(actionJO, am, outputFileActionList);
        dealWithOutputFileAction(actionJO, pa, outputFileActionList);
        dealWithOutputFileAction(actionJO, ca, outputFileActionList);
        dealWithOutputFileAction(actionJO, pu, outputFileActionList);

        analysisExtraOutputFileList(actionJO, outputFileActionList);
    }

    /**
     * Each provider names an action class, which is loaded by name and created through its
     * no-argument constructor. A missing class or failed construction is logged at info level and
     * that provider is skipped, so one failing provider does not stop the others.
     */
    private static void analysisExtraOutputFileList(JSONObject actionJO, FileActionList outputFileActionList) {
        Set<OutputFileActionProvider> set = ExtraPlatformScheduleClassManager.getInstance().getArray("OutputFileActionProvider");
        Iterator it = set.iterator();
        while (it.hasNext()) {
            OutputFileActionProvider cls = (OutputFileActionProvider) it.next();
            String clsName = cls.classForOutputFileAction().getName();
            try {
                Class fileActionCls = GeneralUtils.classForName(clsName);
                OutputFileAction fileAction = (OutputFileAction) fileActionCls.newInstance();
                dealWithOutputFileAction(actionJO, fileAction, outputFileActionList);
            } catch (ClassNotFoundException ce) {
                FRLogger.getLogger().info("Schedule OutputFileAction:" + clsName + " is not exist");
            } catch (Exception ie) {
                FRLogger.getLogger().info("OutputFileAction:" + clsName + " init failed");
            }
        }
    }

    /**
     * Adds an action only when its tag is present; the prototype's analyzeJSON builds the object
     * that goes into the list.
     */
    private static void dealWithOutputFileAction(JSONObject jo, OutputFileAction dest, FileActionList actionList) throws JSONException {
        String tag = dest.getJsonTag();
        if (jo.has(tag)) {
            actionList.addFileAction(dest.analyzeJSON(jo.getJSONObject(tag)));
        }
    }

    /**
     * 导出报表文件
     *
     * @param workbook    workbook对象
     * @param rootPath    绝对路径
     * @param fileOutPath 文件输出路劲
     * @return 导出的所有文件
     * @throws Exception 抛出异常
     */
    public File[] exportReportFiles(PageWorkBook workbook, String rootPath, File fileOutPath) throws Exception {
        // Without a format nothing is written, not even the .cpr file.
        if (outputFileFormat == null) {
            return new File[0];
        }
        // The rendered template becomes the entry display name, while the disk name goes through
        // renderTpl and fileNameForWindows, so the two can differ.
        String fileNameTemplate = TemplateUtils.render(baseFileName, Calculator.createCalculator());
        List<File> exportFiles = new ArrayList<File>();
        // The .cpr name avoids clashes through generateUnExsitFile, falling back to a name built
        // from rootPath.
        File resFile = generateUnExsitFile(fileOutPath, rootPath, ".cpr", fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName())));
        OutputStream fout = new FileOutputStream(resFile);
        // The workbook must be a PageRWorkBook, since it is cast to one; the stream is closed even
        // if export fails.
        try {
            ((PageRWorkBook) workbook).export(fout);
            fout.flush();
        } finally {
            fout.close();
        }
        // The .cpr file is the first element of the returned array.
        exportFiles.add(resFile);
        FileEntry fileEntry = new FileEntry(fileNameTemplate + ".cpr", description, resFile.getAbsolutePath());
        fileEntry.setParentId(folderEntryId);

        // Runs before saveOrUpdate so an entry with the same display name in the same folder takes
        // the existing id and is updated rather than duplicated.
        checkCPRExsists(fileEntry);

        // With no folder the file stays on disk and in the returned list but gets no entry, link
        // record or cache entry.
        if (folderEntryId != -1) {
            boolean isSaveSuccess = ScheduleContext.createDAOSession().saveOrUpdate(fileEntry);

            // The link record ties this output's id to the entry's id after saving, and the entry
            // is cached only when the save succeeded.
            if (isSaveSuccess) {
                ScheduleLinkOutput output = new ScheduleLinkOutput(this.id, fileEntry.getId());
                ScheduleContext.createDAOSession().saveOrUpdate(output);
                EntryCacheImpl.getInstance().cache(fileEntry);
            }
        }
        // Format files come after the .cpr and before preview images, which fixes the order of the
        // returned array.
        dealWithOutputFiles(workbook, rootPath, fileOutPath, exportFiles);
        
        dealWithEmailPreviewFile(workbook, rootPath, fileOutPath, exportFiles);
        return exportFiles.toArray(new File[exportFiles.size()]);
    }

    /**
     * Looks up entries with the same display name and parent; when several match, the last one in
     * the result supplies the id, and with none the entry keeps its own id.
     */
    private void checkCPRExsists(FileEntry fileEntry) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("displayName", fileEntry.getDisplayName());
        params.put("parentId", fileEntry.getParentId());
        List<FileEntry> result = ScheduleContext.createDAOSession().listByFieldValues(FileEntry.class, params);
        if (!result.isEmpty()) {
            long lastOneId = result.get(result.size() - 1).getId();
            fileEntry.setId(lastOneId);
        }
    }

    /**
     * Hands the format processor both the sanitized disk name and the raw rendered template, and
     * passes exportFiles so its files join the returned list.
     */
    private void dealWithOutputFiles(PageWorkBook workbook, String rootPath, File fileOutPath, List<File> exportFiles) throws Exception {
        String fileNameTemplate = TemplateUtils.render(baseFileName, Calculator.createCalculator());

        String fileName = fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName()));

        outputFileFormat.output(workbook, fileOutPath, rootPath, fileName, fileNameTemplate,
                description, exportFiles);
    }
    
    /**
     * 处理邮件预览的图片文件
     */
    private void dealWithEmailPreviewFile(ResultWorkBook workbook, String rootPath, File fileOutPath, List<File> exportFiles) throws Exception {
        // Sanitized disk name, used only by the built-in PNG fallback.
        String fileName = fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName()));
        EmailNotification emailNotification = null;
        if (outputFileActionList != null) {
        	emailNotification = outputFileActionList.getEmailNotification();
        } 
        
    	// Previews are made only when an email action exists and its preview flag is Boolean.TRUE;
    	// a null flag counts as off.
    	if (emailNotification != null && Boolean.TRUE.equals(emailNotification.getCanPreviewAttach())) {
    		// A registered ExportImageProcessor takes over image export; each file it reports
    		// comes back through the callback, which registers it via addExportFiles and only logs
    		// errors, so one failing image does not abort the export.
    		ExportImageProcessor processor = (ExportImageProcessor) ExtraClassManager.getInstance().getSingle("ExportImageProcessor");
    		if(processor != null) {
    			processor.exportImageWithEmail(workbook, fileOutPath, exportFiles, baseFileName, new ExportImageProcessor.Callback<List<File>, File>() {
    				public void callback(List<File> in, File out) {
    					try {
    						addExportFiles(in, out);
    					} catch(Exception e) {
    						FRLogger.getLogger().error(e.getMessage());
    					}
    				}
    			});
    		} else {
    			// Without a plugin a single PNG is written at resolution 96.
    			exportImage(workbook, fileOutPath, exportFiles, fileName, 96);
    		}
    	}
      }
    
    /**
     * fileName is passed as both rootPath and baseName, so on a clash the fallback name starts
     * with fileName rather than the task's root path.
     */
    private void exportImage(ResultWorkBook workbook, File fileOutPath, List<File> exportFiles, String fileName, int resolution) throws Exception {
    	 File resFile = generateUnExsitFile(fileOutPath, fileName, ".png", fileName);
         OutputStream fout = new FileOutputStream(resFile);
         try {
             ImageExporter exporter = new ImageExporter("png", resolution);
             exporter.export(fout, workbook);
             fout.flush();
         } finally {
             fout.close();
         }
         addExportFiles(exportFiles, resFile);
}
    
    /**
     * Appends the file and saves an entry for it whose parent is HIDE_FILEENTRY_PARENTID; unlike
     * the .cpr entry it is saved whatever folderEntryId is and without checkCPRExsists, and it is
     * cached only if saving succeeds.
     */
    public void addExportFiles(List<File> exportFiles, File resFile) throws Exception {
    	exportFiles.add(resFile);
    	String fileNameTemplate = TemplateUtils.render(baseFileName, Calculator.createCalculator());
    	FileEntry tempEntry = new FileEntry(fileNameTemplate + ".png", description, resFile.getAbsolutePath());
    	tempEntry.setParentId(HIDE_FILEENTRY_PARENTID);
    	boolean isSaveSuccess = ScheduleContext.createDAOSession().saveOrUpdate(tempEntry);
    	if (isSaveSuccess) {
			EntryCacheImpl.getInstance().cache(tempEntry);
		}
    }

    /**
     * 导出决策报表文件
     *
     * @param workbook    决策报表
     * @param rootPath    路径
     * @param fileOutPath 目标文件
     * @return 导出的所有文件
     * @throws Exception 抛出异常
     */
    public File[] exportAnalyReportFiles(AnalyWorkBook workbook, String rootPath, File fileOutPath) throws Exception {
        // Same flow as exportReportFiles for analysis workbooks: .cpr, optional entry and link,
        // format files, then previews.
        if (outputFileFormat == null) {
            return new File[0];
        }
        String fileNameTemplate = TemplateUtils.render(baseFileName, Calculator.createCalculator());
        List<File> exportFiles = new ArrayList<File>();
        File resFile = generateUnExsitFile(fileOutPath, rootPath, ".cpr", fileNameForWindows(TemplateUtils
                .renderTpl(Calculator.createCalculator(), getBaseFileName())));
        OutputStream fout = new FileOutputStream(resFile);
        // The workbook must be an AnalyRWorkBook, since it is cast to one; the stream is closed
        // even if export fails.
        try {
            ((AnalyRWorkBook) workbook).export(fout);
            fout.flush();
        } finally {
            fout.close();
        }
        exportFiles.add(resFile);

        FileEntry fileEntry = new FileEntry(fileNameTemplate + ".cpr", description, resFile.getAbsolutePath());
        fileEntry.setParentId(folderEntryId);

        checkCPRExsists(fileEntry);

        if (folderEntryId != -1) {
            boolean isSaveSuccess = ScheduleContext.createDAOSession().saveOrUpdate(fileEntry);

            if (isSaveSuccess) {
                ScheduleLinkOutput output = new ScheduleLinkOutput(this.id, fileEntry.getId());
                ScheduleContext.createDAOSession().saveOrUpdate(output);
                EntryCacheImpl.getInstance().cache(fileEntry);
            }
        }

        dealWithAnalyOutputFiles(workbook, rootPath, fileOutPath, exportFiles);
        
        dealWithEmailPreviewFile(workbook, rootPath, fileOutPath, exportFiles);
        return exportFiles.toArray(new File[exportFiles.size()]);
    }

    /**
     * Same as dealWithOutputFiles, but hands the processor the analysis workbook.
     */
    private void dealWithAnalyOutputFiles(AnalyWorkBook workbook, String rootPath, File fileOutPath, List<File> exportFiles) throws Exception {
        String fileNameTemplate = TemplateUtils.render(baseFileName, Calculator.createCalculator());

        String fileName = fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName()));

        outputFileFormat.output(workbook, fileOutPath, rootPath,
                fileName, fileNameTemplate,
                description, exportFiles);

    }

    /**
     * 设置记录的id
     *
     * @param id 记录的id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 获取记录的id
     *
     * @return 记录的id
     */
    public long getId() {
        return this.id;
    }

    /**
     * 设置基本文件名称
     *
     * @param baseFileName 基本文件名称
     */
    public void setBaseFileName(String baseFileName) {
        this.baseFileName = baseFileName;
    }

    /**
     * 获取文件名称
     *
     * @return 基本文件名称
     */
    public String getBaseFileName() {
        return this.baseFileName;
    }

    /**
     * 设置描述
     *
     * @param description 描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取记录描述
     *
     * @return 记录描述
     */
    public String getDescription() {
        return this.description;
    }

    public void setFolderEntryId(long folderEntryId) {
        this.folderEntryId = folderEntryId;
    }

    public long getFolderEntryId() {
        return this.folderEntryId;
    }

    /**
     * 设置输出文件的存储库
     *
     * @param fileRepository 输出文件的存储库
     */
    public void setFileRepository(FileRepository fileRepository) {
        this.fileRepository = fileRepository;
    }

    /**
     * 获取输出文件的存储库
     *
     * @return 输出文件的存储库
     */
    public FileRepository getFileRepository() {
        return this.fileRepository;
    }

    public void setOutputFileFormat(OutputFormatProcessor outputFileFormat) {
        this.outputFileFormat = outputFileFormat;
    }

    public OutputFormatProcessor getOutputFileFormat() {
        return this.outputFileFormat;
    }

    public void setOutputFileActionList(FileActionList outputFileActionList) {
        // When id is nonzero and a list is already held, every held action's row is deleted by
        // primary key before the new list replaces it, even if the new list holds the same
        // actions.
        if (this.id != 0 && this.outputFileActionList != null) {
            int fileActionListSize = this.outputFileActionList.size();
            for (int i = 0; i < fileActionListSize; i++) {
                OutputFileAction action = this.outputFileActionList.get(i);
                ScheduleContext.createDAOSession().deleteByPrimaryKey(action.getClass(), action.getId());
            }
        }

        this.outputFileActionList = outputFileActionList;
    }

    public FileActionList getOutputFileActionList() {
        return this.outputFileActionList;
    }

    /**
     * Delegates to the list and does nothing when there is no list.
     */
    public void synFileActionList() {
        if (outputFileActionList != null) {
            outputFileActionList.synFileActionList();
        }
    }

    /**
     * Tries baseName plus suffix in fileOutPath first; while that file exists, it draws rootPath_,
     * the current date text, _, a random number from 0 to 999 and the suffix. For baseName sales
     * and suffix .cpr, a free sales.cpr is used as is. The file is only named here; callers create
     * it by opening a stream.
     */
    public static File generateUnExsitFile(File fileOutPath, String rootPath, String suffix, String baseName) {
        File res = new File(fileOutPath, baseName + suffix);
        while (res.exists()) {
            res = new File(fileOutPath, rootPath + "_" + DateUtils.getDate2AllIncludeSSS(new Date()) + "_"
                    + ScheduleConstants.RANDOM.nextInt(1000) + suffix);
        }
        return res;
    }

    /**
     * 读取xml
     *
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        // Only baseFileName, description and the FileRepository child are read; format, actions,
        // folder and user settings are not part of the XML form, and attributes missing from the
        // XML leave current values.
        if (reader.isAttr()) {
            String value;

            if ((value = reader.getAttrAsString("baseFileName", null)) != null) {
                this.setBaseFileName(value);
            }

            if ((value = reader.getAttrAsString("description", null)) != null) {
                this.setDescription(value);
            }
        } else if (reader.isChildNode()) {
            if ("FileRepository".equals(reader.getTagName())) {
                this.fileRepository = (FileRepository) reader.readXMLObject(new FileRepository());
            }
        }
    }

    /**
     * 写入xml
     *
     * @param writer xml写入器
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes the same subset readXML reads; the repository is nested only when present.
        writer.startTAG(XML_TAG);
        writer.attr("baseFileName", baseFileName).attr("description", description);
        if (fileRepository != null) {
            fileRepository.writeXML(writer);
        }
        writer.end();
    }

    /**
     * Compares name, description, repository, format and action list; id, folder and the per-user
     * settings are ignored.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ScheduledOutput)) {
            return false;
        }
        ScheduledOutput other = (ScheduledOutput) obj;
        return ComparatorUtils.equals(this.baseFileName, other.baseFileName)
                && ComparatorUtils.equals(this.description, other.description)
                && ComparatorUtils.equals(this.fileRepository, other.fileRepository)
                && ComparatorUtils.equals(this.outputFileFormat, other.outputFileFormat)
                && ComparatorUtils.equals(this.outputFileActionList, other.outputFileActionList);
    }

    /**
     * Clone object.
     *
     * @return The clone one.
     * @throws CloneNotSupportedException If this object can not be cloned.
     */
    public Object clone() throws CloneNotSupportedException {
        // The repository, format and action list are cloned. The action list copy is set on the
        // field: the clone still holds the original's id and list, so the setter would delete the
        // original's actions.
        ScheduledOutput result = (ScheduledOutput) super.clone();
        if (this.fileRepository != null) {
            result.setFileRepository((FileRepository) this.fileRepository.clone());
        }
        if (this.outputFileFormat != null) {
            result.setOutputFileFormat((OutputFormatProcessor) this.outputFileFormat.clone());
        }
        if (this.outputFileActionList != null) {
            result.outputFileActionList = (FileActionList) this.outputFileActionList.clone();
        }
        return result;
    }

    /**
     * Makes a name usable on Windows: ASCII colons become full-width colons and * " / \ > < ? |
     * are removed, e.g. a:b/c? becomes a：bc. The patterns are regular expressions, hence the
     * escapes for *, \, ? and |. A null name throws.
     */
    public String fileNameForWindows(String fileName) {
    	fileName = fileName.replaceAll(":", "：");
    	fileName = fileName.replaceAll("\\*", "");
    	fileName = fileName.replaceAll("\"", "");
    	fileName = fileName.replaceAll("/", "");
    	fileName = fileName.replaceAll("\\\\", "");
    	fileName = fileName.replaceAll(">", "");
    	fileName = fileName.replaceAll("<", "");
    	fileName = fileName.replaceAll("\\?", "");
    	fileName = fileName.replaceAll("\\|", "");
    	
    	return fileName;
    }
    
	public String getUsernames() {
		return usernames;
	}

	public void setUsernames(String usernames) {
		this.usernames = usernames;
	}

	public boolean isSendEmailByUsername() {
		return isSendEmailByUsername;
	}

	public void setSendEmailByUsername(boolean isSendEmailByUsername) {
		this.isSendEmailByUsername = isSendEmailByUsername;
	}

	public boolean isCreateCPRByUsername() {
		return isCreateCPRByUsername;
	}

	public void setCreateCPRByUsername(boolean isCreateCPRByUsername) {
		this.isCreateCPRByUsername = isCreateCPRByUsername;
	}
}
