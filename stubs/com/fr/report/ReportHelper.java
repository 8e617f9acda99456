package com.fr.report;

import com.fr.base.FRContext;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.stable.StringUtils;
import com.fr.web.Reportlet;

/**
 * Stand-in for the engine's report helpers; with no printer, printing logs the book.
 */
public class ReportHelper {

    public static Reportlet generateReportlet(String path) {
        return new Reportlet(path);
    }

    public static void print(ResultWorkBook book, String printerName) {
        String printer = StringUtils.isBlank(printerName) ? "the default printer" : printerName;
        FRContext.getLogger().info("[Print] To " + printer + ":\n" + book.getText());
    }
}
