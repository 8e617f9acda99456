package com.fr.report;

import com.fr.base.FRContext;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.stable.StringUtils;
import com.fr.web.Reportlet;

/**
 * Stand-in for the engine's report helpers: reportlets are text files under &lt;env&gt;/reportlets/,
 * and there being no printer, printing writes the book to the log.
 */
public class ReportHelper {

    /**
     * The reportlet of a path relative to &lt;env&gt;/reportlets/; the file is read when a report is
     * made of it.
     */
    public static Reportlet generateReportlet(String path) {
        return new Reportlet(path);
    }

    public static void print(ResultWorkBook book, String printerName) {
        String printer = StringUtils.isBlank(printerName) ? "the default printer" : printerName;
        FRContext.getLogger().info("[Print] To " + printer + ":\n" + book.getText());
    }
}
