package com.fr.schedule.output;

import com.fr.fs.schedule.ScheduleContext;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.ReportHelper;

import java.io.File;

/**
 * Prints the run's result book on the printer named in its JSON ("printerName"; blank for the
 * default printer).
 */
public class PrintRWorkbookAction extends AbstractOutputFileAction {
    private static final long serialVersionUID = 1L;

    private long id = -1;
    private String printerName;

    public String getJsonTag() {
        return "printRWorkbook";
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        PrintRWorkbookAction print = jo.has("id") ? ScheduleContext.createDAOSession().load(PrintRWorkbookAction.class, jo.optLong("id")) : new PrintRWorkbookAction();
        print.printerName = jo.optString("printerName");
        return print;
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("id", id).put("printerName", printerName);
    }

    public void doFileAction(File[] files) throws Exception {
        if (getBook() == null) {
            throw new IllegalStateException("No result book to print");
        }
        ReportHelper.print(getBook(), printerName);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean equals(Object obj) {
        return obj instanceof PrintRWorkbookAction && ComparatorUtils.equals(printerName, ((PrintRWorkbookAction) obj).printerName);
    }
}
