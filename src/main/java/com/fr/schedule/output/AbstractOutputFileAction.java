/*
 * Defines the shared base for the schedule's output actions. Each concrete action reads its
 * settings through stored(), so an id in the JSON reuses the persisted object. A run then calls
 * setParameters and setBook before the action works. dealWithParameter fills ${name} marks from
 * those parameters. The fields id, parameters and book are shared state, and parameters and book
 * belong only to the current run.
 */
package com.fr.schedule.output;

import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An output action with the run's parameters and result book. */
public abstract class AbstractOutputFileAction implements OutputFileAction {
    /**
     * Group 1 is everything between "${" and the next "}", so "${ area }" yields " area ", which
     * dealWithParameter trims to "area".
     */
    private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]*)\\}");

    private long id = -1;
    /**
     * Transient because parameters and book are filled per run and are not part of the stored
     * action.
     */
    private transient Map parameters;
    private transient ResultWorkBook book;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The stored action of the JSON's "id", or the fresh one when it has none. */
    protected <T extends AbstractOutputFileAction> T stored(JSONObject jo, T fresh) {
        // The DAO session loads the row of fresh's class with that id, and fresh is then dropped;
        // an id of -1 in the JSON still goes to load.
        return jo.has("id") ? (T) ScheduleContext.createDAOSession().load(fresh.getClass(), jo.optLong("id")) : fresh;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public void setBook(ResultWorkBook book) {
        this.book = book;
    }

    public ResultWorkBook getBook() {
        return book;
    }

    /** Fills each ${name} with the run's parameter, "" when unset. */
    public String dealWithParameter(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PARAMETER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = parameters == null ? null : parameters.get(matcher.group(1).trim());
            // quoteReplacement keeps a "$" or "\" in a value literal rather than read as a group
            // reference; with area=North, "Sales ${area}" becomes "Sales North".
            matcher.appendReplacement(sb, Matcher.quoteReplacement(GeneralUtils.objectToString(value)));
        }
        // Copies the text after the last mark, or the whole text when there is none.
        matcher.appendTail(sb);
        return sb.toString();
    }

    public File[] getFilesToDealWith(File[] files) {
        return files;
    }

    public ObjectTableMapper objectTableMapper2Register() {
        return null;
    }

    public CompatiableIDFCMapper getExtraOutputFileActionForeignKey() {
        return null;
    }

    public boolean isEmailNotification() {
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
