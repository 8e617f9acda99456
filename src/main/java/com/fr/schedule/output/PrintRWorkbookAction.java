/*
 * Prints the run's result book instead of handling files. The book must have been passed in
 * through setBook before doFileAction; the exported files themselves are ignored.
 */
package com.fr.schedule.output;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.ReportHelper;

import java.io.File;

/** Prints the result book on "printerName" (blank: the default printer). */
public class PrintRWorkbookAction extends AbstractOutputFileAction {
    private static final long serialVersionUID = 1L;

    private String printerName;

    public String getJsonTag() {
        return "printRWorkbook";
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        PrintRWorkbookAction print = stored(jo, new PrintRWorkbookAction());
        print.printerName = jo.optString("printerName");
        return print;
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("id", getId()).put("printerName", printerName);
    }

    public void doFileAction(File[] files) throws Exception {
        if (getBook() == null) {
            // Fails the action rather than printing nothing when the run supplied no book.
            throw new IllegalStateException("No result book to print");
        }
        ReportHelper.print(getBook(), printerName);
    }

    public boolean equals(Object obj) {
        // Only the printer name counts for equality.
        return obj instanceof PrintRWorkbookAction && ComparatorUtils.equals(printerName, ((PrintRWorkbookAction) obj).printerName);
    }
}
