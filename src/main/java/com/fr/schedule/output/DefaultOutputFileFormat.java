/*
 * Writes the result book in extra text formats chosen by the format bit mask. output walks the
 * known formats in a fixed order. For each set bit it makes a new file named after the run and
 * exports the book into it with the matching exporter, then adds the file to exportFiles for later
 * actions.
 */
package com.fr.schedule.output;

import com.fr.fs.fun.OutputFormatProcessor;
import com.fr.io.exporter.CSVExporter;
import com.fr.io.exporter.Exporter;
import com.fr.io.exporter.HTMLExporter;
import com.fr.io.exporter.TextExporter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** Output formats as bit flags; 0, the default, writes only the .cpr. */
public class DefaultOutputFileFormat implements OutputFormatProcessor {
    private static final long serialVersionUID = 1L;

    /**
     * The values are distinct powers of two so they combine: format 5 is TXT|HTML and writes a
     * .txt and a .html.
     */
    public static final int TXT = 1;
    public static final int CSV = 2;
    public static final int HTML = 4;

    /**
     * FORMATS and SUFFIXES are matched by index, so a new format needs an entry at the same
     * position in both.
     */
    private static final int[] FORMATS = {TXT, CSV, HTML};
    private static final String[] SUFFIXES = {".txt", ".csv", ".html"};

    private int format = 0;

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public JSONObject createJSON() throws JSONException {
        return new JSONObject().put("format", format);
    }

    public void parseJSON(JSONObject jo) throws JSONException {
        // Without "format" the current mask is kept instead of being reset.
        if (jo.has("format")) {
            format = jo.getInt("format");
        }
    }

    public void output(ResultWorkBook book, File fileOutPath, String rootPath, String fileName, String fileNameTemplate,
                       String description, List<File> exportFiles) throws Exception {
        for (int i = 0; i < FORMATS.length; i++) {
            // Bits outside TXT, CSV and HTML match no entry and are ignored.
            if ((format & FORMATS[i]) == 0) {
                continue;
            }
            File file = ScheduledOutput.generateUnExsitFile(fileOutPath, rootPath, SUFFIXES[i], fileName);
            OutputStream out = new FileOutputStream(file);
            try {
                exporter(FORMATS[i], fileNameTemplate).export(out, book);
            } finally {
                out.close();
            }
            exportFiles.add(file);
        }
    }

    private static Exporter exporter(int format, String title) {
        switch (format) {
            case TXT:
                return new TextExporter();
            case CSV:
                return new CSVExporter();
            default:
                // HTML is the only format that takes a title, here the file name template.
                return new HTMLExporter(title);
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof DefaultOutputFileFormat && format == ((DefaultOutputFileFormat) obj).format;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
