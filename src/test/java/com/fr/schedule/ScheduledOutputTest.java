/*
 * Checks ScheduledOutput's JSON and XML configuration and its export of report files. It runs
 * against a temporary env, made current before the tests, that holds one tab-separated reportlet.
 * CONFIG is the shared JSON config: six output actions (one of them the plugin tag note, which
 * NoteAction handles), a base file name with a parameter and characters not allowed in Windows
 * file names, and a folder id. Saved outputs go through the schedule DAO session, and the tests
 * query its file entries and output links.
 */
package com.fr.schedule;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.base.ParameterMapNameSpace;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.ScheduleLinkOutput;
import com.fr.fs.schedule.ScheduleLinkOutputDAO;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.workbook.PageWorkBook;
import com.fr.report.ReportHelper;
import com.fr.schedule.output.AbstractOutputFileAction;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.OutputFileAction;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.schedule.plugin.OutputFileActionProvider;
import com.fr.script.Calculator;
import com.fr.stable.ActorFactory;
import com.fr.stable.plugin.PluginSimplify;
import com.fr.stable.xml.XMLableReader;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ScheduledOutputTest {
    private static final String CONFIG = "{baseFileName:'Sales:${region}/Q?', description:'d', isCreateCPRByUsername:false, "
            + "isSendEmailByUsername:true, usernames:'ann', folderEntryId:'07', outputFileFormat:{format:3}, outputFileActionList:{"
            + "note:{text:'hi'}, pushOutputFileAction:{content:'c'}, ftpTransmission:{host:'127.0.0.1', username:'u', password:'p', path:'/out'}, "
            + "emailNotification:{toAddress:'a@one.test', ccAddress:'', bccAddress:'', subject:'s', bodyContent:'b', canPreviewAttach:true}, "
            + "printRWorkbook:{printerName:'P1'}, classOutputFileAction:{className:'x.Y'}}}";

    @BeforeClass
    public static void createEnvWithReportlet() throws Exception {
        File env = Files.createTempDirectory("output-env").toFile();
        new File(env, "reportlets").mkdirs();
        Files.write(new File(env, "reportlets/sales.cpt").toPath(), "Region\tSales\n${region}\t${amount}\n".getBytes("UTF-8"));
        FRContext.setCurrentEnv(new Env(env.getPath()));
    }

    /**
     * A plugin's output action.
     */
    public static class NoteAction extends AbstractOutputFileAction {
        private String text;

        public String getJsonTag() {
            return "note";
        }

        /**
         * Returns a new action rather than changing this one, taking only the text field;
         * createJSONConfig writes the same field back.
         */
        public OutputFileAction analyzeJSON(JSONObject jo) {
            NoteAction action = new NoteAction();
            action.text = jo.optString("text");
            return action;
        }

        public JSONObject createJSONConfig() throws JSONException {
            return new JSONObject().put("text", text);
        }

        /**
         * The id is fixed and doFileAction does nothing, so this action only takes part in parsing
         * and writing.
         */
        public long getId() {
            return -1;
        }

        public void doFileAction(File[] files) {
        }
    }

    @Test
    public void configParsesTheActionsInTheirFixedOrderWithThePluginsLastAndIsWrittenBack() throws Exception {
        // NoteAction is offered as a plugin only while the config is parsed. Clearing it in
        // finally hides it from other tests, and the parsed action stays in the list afterwards.
        ExtraPlatformScheduleClassManager.getInstance().addMutable("OutputFileActionProvider",
                (OutputFileActionProvider) () -> NoteAction.class, PluginSimplify.NULL);
        ScheduledOutput output;
        try {
            output = ScheduledOutput.analyzeJSON(new JSONObject(CONFIG));
        } finally {
            ExtraPlatformScheduleClassManager.getInstance().clearMutable("OutputFileActionProvider");
        }

        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < output.getOutputFileActionList().size(); i++) {
            tags.add(output.getOutputFileActionList().get(i).getJsonTag());
        }
        // The expected order does not follow the JSON, where note comes first: the built-in
        // actions take a fixed order and the plugin's action comes last. The folder id '07' is
        // parsed as 7.
        assertEquals("[emailNotification, ftpTransmission, printRWorkbook, classOutputFileAction, pushOutputFileAction, note]", tags.toString());
        assertEquals(7, output.getFolderEntryId());
        JSONObject actions = output.createJSONConfig().getJSONObject("outputFileActionList");
        assertEquals("hi", actions.getJSONObject("note").getString("text"));
        // The FTP config gives no port, yet 21, the standard FTP port, is written back.
        assertEquals(21, actions.getJSONObject("ftpTransmission").getInt("port"));
        // A config with only a base file name yields null rather than an output.
        assertNull(ScheduledOutput.analyzeJSON(new JSONObject("{baseFileName:'no other fields'}")));
    }

    @Test
    public void exportWritesCprFormatsAndPreviewUnderWindowsSafeUniqueNamesAndSavesEntries() throws Exception {
        Map<String, Object> parameters = Map.of("region", "North", "amount", 12);
        // The parameters go into the thread's saved namespace as well as to the report, and the
        // expected file names show region filled in as North.
        Calculator.putThreadSavedNameSpace(ParameterMapNameSpace.create(parameters));
        PageWorkBook book = (PageWorkBook) ReportHelper.generateReportlet("sales.cpt").createReport(parameters::get)
                .execute(parameters, ActorFactory.getActor("page"));
        ScheduledOutput output = ScheduledOutput.analyzeJSON(new JSONObject(CONFIG));
        // The output is saved first, so it has the id that findByOutputId looks up below.
        ScheduleContext.createDAOSession().saveOrUpdate(output);
        File dir = Files.createTempDirectory("output-files").toFile();

        File[] first = output.exportReportFiles(book, "sales_0", dir);
        File[] second = output.exportReportFiles(book, "sales_0", dir);

        assertEquals("[Sales\uff1aNorthQ.cpr, Sales\uff1aNorthQ.txt, Sales\uff1aNorthQ.csv, Sales\uff1aNorthQ.png]", Arrays.stream(first).map(File::getName).collect(Collectors.toList()).toString());
        assertEquals("Region\tSales\nNorth\t12\n", Files.readString(first[0].toPath()));
        // Exporting the same base name into the same directory again finds the name taken. The
        // second report file falls back to the second argument, sales_0, followed by a 17-digit
        // number and a number of one to three digits.
        assertTrue(second[0].getName().matches("sales_0_\\d{17}_\\d{1,3}\\.cpr"));
        // All eight files are distinct, so nothing from the first export was overwritten.
        assertEquals(8, Stream.concat(Arrays.stream(first), Arrays.stream(second)).distinct().count());

        // File entries keep the unchanged display name. Across both exports only one report entry
        // is expected under folder 7, and the output's second link should point at it. Both
        // previews get entries under the hidden parent id.
        List<FileEntry> entries = entries("Sales:North/Q?.cpr", 7L);
        assertEquals(1, entries.size());
        List<ScheduleLinkOutput> links = ScheduleLinkOutputDAO.getInstance().findByOutputId(output.getId());
        assertEquals(2, links.size());
        assertEquals(entries.get(0).getId(), links.get(1).getFileEntryId());
        assertEquals(2, entries("Sales:North/Q?.png", ScheduledOutput.HIDE_FILEENTRY_PARENTID).size());
    }

    private static List<FileEntry> entries(String displayName, long parentId) {
        return ScheduleContext.createDAOSession().listByFieldValues(FileEntry.class, Map.of("displayName", displayName, "parentId", parentId));
    }

    @Test
    public void xmlKeepsNameDescriptionAndRepositoryAndACloneIsEqualButIndependent() throws Exception {
        // &#10; encodes a line break in the attribute, which must survive the write and second
        // read as a real newline.
        String xml = "<ScheduleOutput baseFileName=\"b\" description=\"two&#10;lines\"><FileRepository path=\"/data/out\"/></ScheduleOutput>";
        ScheduledOutput read = (ScheduledOutput) XMLableReader.create(new ByteArrayInputStream(xml.getBytes("UTF-8"))).readXMLObject(new ScheduledOutput());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BaseXMLUtils.writeXMLFile(out, read);
        ScheduledOutput again = (ScheduledOutput) XMLableReader.create(new ByteArrayInputStream(out.toByteArray())).readXMLObject(new ScheduledOutput());
        assertEquals("two\nlines", again.getDescription());
        assertEquals(read, again);
        // The repository read from the XML is not equal to a new output's default one.
        assertFalse(again.getFileRepository().equals(new ScheduledOutput().getFileRepository()));

        ScheduledOutput output = ScheduledOutput.analyzeJSON(new JSONObject(CONFIG));
        EmailNotification email = output.getOutputFileActionList().getEmailNotification();
        ScheduleContext.createDAOSession().saveOrUpdate(output);
        ScheduleContext.createDAOSession().saveOrUpdate(email);
        ScheduledOutput copy = (ScheduledOutput) output.clone();
        // Loading by id through the DAO session gives back the very instance that was saved.
        assertSame(email, ScheduleContext.createDAOSession().load(EmailNotification.class, email.getId()));
        assertEquals(output, copy);
        // Changing the copy's format makes it unequal, so the clone has its own format object and
        // equality compares it.
        copy.getOutputFileFormat().setFormat(4);
        assertFalse(output.equals(copy));
        copy.getOutputFileFormat().setFormat(3);
        ((EmailNotification) copy.getOutputFileActionList().get(0)).setToAddress("x@one.test");
        // Changing the copy's email action also makes it unequal while the original keeps its
        // address, so the clone's actions are copies too.
        assertFalse(output.equals(copy));
        assertEquals("a@one.test", output.getOutputFileActionList().getEmailNotification().getToAddress());
    }
}
