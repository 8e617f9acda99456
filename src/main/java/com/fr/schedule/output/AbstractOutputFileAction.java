package com.fr.schedule.output;

import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.general.GeneralUtils;
import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An output action with the parameters and the result book of the run it serves.
 */
public abstract class AbstractOutputFileAction implements OutputFileAction {
    private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]*)\\}");

    private transient Map parameters;
    private transient ResultWorkBook book;

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public void setBook(ResultWorkBook book) {
        this.book = book;
    }

    public ResultWorkBook getBook() {
        return book;
    }

    /**
     * Fills each ${name} of the text with the run's parameter of that name, "" when it is not set.
     * For example "Sales ${month}" becomes "Sales May".
     */
    public String dealWithParameter(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PARAMETER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = parameters == null ? null : parameters.get(matcher.group(1).trim());
            matcher.appendReplacement(sb, Matcher.quoteReplacement(GeneralUtils.objectToString(value)));
        }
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
